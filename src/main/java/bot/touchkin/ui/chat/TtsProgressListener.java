/*
 * Keeps the fragment's speaking flag in step with text-to-speech: set when any utterance starts,
 * cleared only when the utterance matching fragment.utteranceId finishes, and cleared on error,
 * which also stops the engine.
 */
package bot.touchkin.ui.chat;

import android.speech.tts.UtteranceProgressListener;

import bot.touchkin.utils.Logger;

class TtsProgressListener extends UtteranceProgressListener {
    final ChatFragment fragment;

    TtsProgressListener(ChatFragment chatFragment) {
        fragment = chatFragment;
    }

    @Override
    public void onStart(String utteranceId) {
        Logger.log(fragment.logTag, "onStart: " + utteranceId);
        fragment.speaking = true;
    }

    @Override
    public void onDone(String utteranceId) {
        Logger.log(fragment.logTag, "onDone: " + utteranceId);
        // A finished utterance other than the current one leaves speaking unchanged.
        if (fragment.utteranceId.equals(utteranceId)) {
            fragment.speaking = false;
        }
    }

    @Override
    public void onError(String utteranceId) {
        fragment.speaking = false;
        fragment.textToSpeech.stop();
    }
}
