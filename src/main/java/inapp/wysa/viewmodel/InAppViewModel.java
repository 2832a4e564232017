package inapp.wysa.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import inapp.wysa.InAppModel;

public class InAppViewModel extends ViewModel {

    /**
     * Exposed as LiveData so observers can read the model but cannot set it.
     */
    p<InAppModel> liveModel = new p<>();

    public LiveData<InAppModel> getLiveModel() {
        return liveModel;
    }

    public void setModel(InAppModel model) {
        liveModel.m(model);
        liveModel.j(model);
    }
}
