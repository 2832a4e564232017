/*
 * Holds the current InAppModel in LiveData that the data-bound dialog layout observes. setModel
 * uses setValue, so it must be called on the main thread.
 */
package inapp.wysa.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import inapp.wysa.InAppModel;

public class InAppViewModel extends ViewModel {

    MutableLiveData<InAppModel> liveModel = new MutableLiveData<>();

    public LiveData<InAppModel> getLiveModel() {
        return liveModel;
    }

    public void setModel(InAppModel model) {
        liveModel.setValue(model);
    }
}
