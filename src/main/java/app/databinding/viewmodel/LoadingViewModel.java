/*
 * An empty ViewModel that adds no state or methods to ViewModel.
 */
package app.databinding.viewmodel;

import androidx.lifecycle.ViewModel;

public class LoadingViewModel extends ViewModel {
}
