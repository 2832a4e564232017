/*
 * Base for onboarding steps whose content comes from the server. A subclass calls loadScreen; the
 * loaded screen is kept in screen and passed to the subclass's showScreen; the user's input goes
 * back through submit, which attaches the response to the screen, posts it and routes to the next
 * type. screenType and pendingResponse record the last load and the unsent response, so onRetry
 * can repeat whichever call failed.
 */
package bot.touchkin.ui.onboarding.uk;

import bot.touchkin.model.UserModel;
import bot.touchkin.resetapi.BotApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A server-drawn onboarding step: loadScreen fetches the screen, the subclass shows it, and submit
 * posts the user's response and opens the screen the server names next.
 */
abstract class UkOnboardingActivity extends BaseOnboardingActivity {
    /**
     * Null until a load succeeds; subclasses read it in showScreen, and submit writes the user
     * response into it.
     */
    protected UserModel.OnboardingScreen screen;
    private String screenType;
    /**
     * Kept until a post succeeds, so a retry after an error resends the same response.
     */
    private Map<String, String> pendingResponse;

    protected abstract void showScreen();

    protected void loadScreen(String type) {
        screenType = type;
        BotApiClient.getInstance().getBotApiService().getOnBoardingScreen(type).enqueue(new Callback<UserModel.OnboardingScreen>() {
            @Override
            public void onResponse(Call<UserModel.OnboardingScreen> call, Response<UserModel.OnboardingScreen> response) {
                if (response.code() == 200 && response.body() != null) {
                    screen = response.body();
                    // Seen-tracking happens only for loads that succeed.
                    trackScreenSeen(type);
                    showScreen();
                } else {
                    showConnectionError(findViewById(android.R.id.content));
                }
            }

            @Override
            public void onFailure(Call<UserModel.OnboardingScreen> call, Throwable t) {
                showConnectionError(findViewById(android.R.id.content));
            }
        });
    }

    protected void submit(String ctaId) {
        Map<String, String> response = new HashMap<>();
        // A plain tap is sent as a one-entry map under "ctaId".
        response.put("ctaId", ctaId);
        submit(response);
    }

    protected void submit(Map<String, String> userResponse) {
        // The response travels inside the screen object, which is posted whole under its own type.
        screen.setUserResponse(userResponse);
        pendingResponse = userResponse;
        BotApiClient.getInstance().getBotApiService().postSpaceBuilder(screen.getType(), screen).enqueue(new Callback<UserModel.ConversionResponse>() {
            @Override
            public void onResponse(Call<UserModel.ConversionResponse> call, Response<UserModel.ConversionResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    pendingResponse = null;
                    String next = response.body().getNextScreenType();
                    // A missing next type is passed on as an empty string rather than null.
                    routeOnboardingScreen(userModel, next != null ? next : "", null);
                } else {
                    showConnectionError(findViewById(android.R.id.content));
                }
            }

            @Override
            public void onFailure(Call<UserModel.ConversionResponse> call, Throwable t) {
                showConnectionError(findViewById(android.R.id.content));
            }
        });
    }

    @Override
    protected void onRetry() {
        // After a failed load, screen is still null, so the load is repeated; otherwise the unsent
        // response, if any, is posted again.
        if (screen == null) {
            loadScreen(screenType);
        } else if (pendingResponse != null) {
            submit(pendingResponse);
        }
    }
}
