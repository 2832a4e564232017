/*
 * Reveals one content item of a bot reply in two steps. First it shows a typing bubble and hides
 * the keyboard; then, after a typing delay, it speaks the item when voice chat is on, hides the
 * input containers, shows the item through showQuestion and posts the next task from mediaTimers
 * after this item's duration. selectedIndex carries the current position from one task to the
 * next.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.utils.DelayedContentTask;
import bot.touchkin.utils.Logger;

class ContentRevealTask extends DelayedContentTask<Content> {
    final ChatMessageListener responseListener;
    final ChatModel chatModel;

    ContentRevealTask(ChatMessageListener listener, Content content, boolean isLast, int duration, ChatModel m1) {
        super(content, isLast, duration);
        responseListener = listener;
        this.chatModel = m1;
    }

    @Override
    public void execute(Content content, boolean isLast, int duration) {


        Logger.log(responseListener.chatFragment.logTag, "call Run: " + System.currentTimeMillis());
        // The bubble is skipped only for the first item just after the user submitted text; that
        // case also cuts the reveal delay to a tenth of typingDelay.
        if (getIndex() != 0 || !responseListener.chatFragment.textSubmitted) {
            responseListener.chatFragment.addTypingBubble(content, true);
        }
        responseListener.chatFragment.hideKeyboard();
        responseListener.chatFragment.selectedIndex = getIndex();
        responseListener.chatFragment.mainHandler.postDelayed(new DelayedContentTask<Content>(content, isLast, duration) {
            @Override
            public void execute(Content content, boolean isLast, int duration) {
                if (responseListener.chatFragment.voiceChatEnabled) {
                    responseListener.chatFragment.speakContent(content, isLast);
                }
                ChatFragment chatFragment = responseListener.chatFragment;
                chatFragment.textSubmitted = false;
                responseListener.chatFragment.showViews(false, chatFragment.freeTextContainer, responseListener.chatFragment.answerContainer, responseListener.chatFragment.micContainer);
                responseListener.chatFragment.showQuestion(duration, isLast, content, chatModel);
                // The successor is looked up by selectedIndex + 1 and runs after this item's
                // duration.
                responseListener.chatFragment.mainHandler.postDelayed((Runnable) responseListener.chatFragment.mediaTimers.get(responseListener.chatFragment.selectedIndex + 1), duration);
            }
        }, (getIndex() != 0 || !responseListener.chatFragment.textSubmitted) ? ChatFragment.typingDelay : ChatFragment.typingDelay / 10);

    }
}
