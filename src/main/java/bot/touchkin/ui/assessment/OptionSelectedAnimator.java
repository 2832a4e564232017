package bot.touchkin.ui.assessment;

import com.daimajia.androidanimations.library.attention.PulseAnimator;

/**
 * The library's pulse, played on an option when it is chosen.
 */
class OptionSelectedAnimator extends PulseAnimator {
    OptionSelectedAnimator(QuizActivity quizActivity) {
    }
}
