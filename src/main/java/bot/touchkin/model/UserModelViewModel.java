/*
 * Caches the signed-in user in a ViewModel and publishes it through the one LiveData that every
 * loadUser call returns.
 */
package bot.touchkin.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.ui.account.SignUpHelper;

public class UserModelViewModel extends ViewModel {
    private UserModel currentUser;

    private final MutableLiveData<UserModel> userLiveData =
            new MutableLiveData<>();

    public LiveData<UserModel> loadUser(String token, Context context) {
        // A cached user is set directly with setValue, which must run on the main thread.
        // Otherwise sign-up runs, and its callback uses postValue, which works from any thread.
        if (currentUser != null) {
            userLiveData.setValue(currentUser);
        } else {
            SignUpHelper helper = new SignUpHelper();
            helper.signUp(token, userModel -> {
                currentUser = userModel;
                userLiveData.postValue(userModel);
            }, context);
        }
        return userLiveData;
    }
}
