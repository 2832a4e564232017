/*
 * Subclasses TypeToken so Gson can read AssessmentRoot's full type at runtime.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.model.AssessmentRoot;

import com.google.gson.reflect.TypeToken;

class AssessmentRootTypeToken extends TypeToken<AssessmentRoot> {
    AssessmentRootTypeToken(ChatFragment fragment) {
    }
}
