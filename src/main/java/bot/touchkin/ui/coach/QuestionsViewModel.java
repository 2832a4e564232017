/*
 * Holds a question list fetched from the coach service and lets a screen step through it and post
 * answers. loadQuestions starts a request and returns the LiveData at once. The list arrives there
 * only for a 200 response with a non-empty body. nextQuestion and previousQuestion find the
 * current question by indexOf in that list and return its neighbour, or null past either end.
 */
package bot.touchkin.ui.coach;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.QuesAnsModel;
import bot.touchkin.resetapi.BotApiClient;
import bot.touchkin.utils.ResultCallback2;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsViewModel extends ViewModel {
    /**
     * The single instance loadQuestions returns; each successful fetch replaces its whole list
     * with setValue.
     */
    MutableLiveData<List<QuesAnsModel>> questions = new MediatorLiveData<>();

    private void fetchQuestions(String initUrl) {
        BotApiClient.getInstance().getCoachService().getQuestions(initUrl).enqueue(new Callback<List<QuesAnsModel>>() {
            @Override
            public void onResponse(Call<List<QuesAnsModel>> call, Response<List<QuesAnsModel>> response) {
                // Failures and empty bodies leave the previous value in place, so observers see no
                // change.
                if(response.code()==200 && response.body()!=null && response.body().size()!=0 ){
                    questions.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<QuesAnsModel>> call, Throwable t) {

            }
        });
    }

    public MutableLiveData<List<QuesAnsModel>> loadQuestions(String url) {
        fetchQuestions(url);
        return questions;
    }

    QuesAnsModel nextQuestion(QuesAnsModel current) {
        // indexOf relies on the model's equals. For example, with three questions and current at
        // index 2, ++index gives 3, which equals the size, so null marks the last question.
        int index = questions.getValue() != null ? questions.getValue().indexOf(current) : 0;
        if (questions.getValue() == null || questions.getValue().size() == ++index) {
            return null;
        }
        return questions.getValue().get(index);
    }

    QuesAnsModel previousQuestion(QuesAnsModel current) {
        // Index 0 is the first question, so there is nothing before it and null is returned.
        int index = questions.getValue() != null ? questions.getValue().indexOf(current) : 0;
        if (index == 0) {
            return null;
        }
        return questions.getValue().get(--index);
    }

    public Integer getQuestionCount() {
        if(questions.getValue()!=null){
            return questions.getValue().size();
        }
        return 0;
    }

    /**
     * The callback gets the raw response body, which Retrofit leaves null for non-2xx responses; a
     * network failure never calls it.
     */
    public void postAnswer(QuesAnsModel currentSelection, ResultCallback2<Object> callback) {
        BotApiClient.getInstance().getCoachService().postAnswers(currentSelection).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                callback.onResult(response.body());
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }
}
