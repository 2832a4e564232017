/*
 * Handles a bot reply from the socket. On the UI thread it ends the pending message trace,
 * re-enables input, drops retry state and cancels every timer left from the previous reply. A
 * JSONObject payload becomes a ChatModel whose contents are tagged with the question id and
 * stored. Then the activity closes if a finish was requested, or the question is shown at once
 * when there is no content, or one ContentRevealTask per item is stored in mediaTimers by index.
 * Only the first task is scheduled here; each running task posts the next.
 */
package bot.touchkin.ui.chat;

import android.text.TextUtils;

import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.utils.DelayedContentTask;
import bot.touchkin.utils.Logger;

import io.socket.emitter.Emitter;

import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

class ChatMessageListener implements Emitter.Listener {
    final ChatFragment chatFragment;

    ChatMessageListener(ChatFragment fragment) {
        this.chatFragment = fragment;
    }

    @Override
    public void call(Object... args) {
        // All view work is posted to the main thread; with no activity attached the reply is
        // ignored entirely.
        if (this.chatFragment.getActivity() != null) {
            this.chatFragment.getActivity().runOnUiThread(() -> {
                if (this.chatFragment.messageTrace != null) {
                    // A trace lacking a PATH attribute is logged as an error but is still stopped.
                    if (TextUtils.isEmpty(this.chatFragment.messageTrace.getAttribute("PATH"))) {
                        Logger.logError("Bot response trace", "Missing Path in trace");
                    }
                    this.chatFragment.messageTrace.stop();
                }
                this.chatFragment.messageInput.setEnabled(true);
                // The held payload is cleared and the retry dialog dismissed, because a reply has
                // now arrived; the isAdded check keeps dismiss to a dialog that is actually
                // attached.
                this.chatFragment.lastPayload = null;
                if (this.chatFragment.retryDialog != null && this.chatFragment.retryDialog.isAdded() && this.chatFragment.getActivity() != null) {
                    this.chatFragment.retryDialog.dismissAllowingStateLoss();
                }
                Logger.log("STARTTIME", "START" + System.currentTimeMillis());
                // Clearing both handlers and the task map stops bubbles still pending from the
                // previous reply from mixing with the new one.
                this.chatFragment.timerHandler.removeCallbacksAndMessages(null);
                this.chatFragment.mainHandler.removeCallbacksAndMessages(null);
                this.chatFragment.mediaTimers.clear();
                Logger.log("STARTTIME", "remove call backs " + System.currentTimeMillis());
                // Payloads that are not a JSONObject are ignored after the reset above.
                if (args[0] instanceof JSONObject) {
                    ChatModel chatModel = this.chatFragment.gson.fromJson(((JSONObject) args[0]).toString(), ChatModel.class);
                    this.chatFragment.logMessageEvent("MESSAGE_RECEIVED", chatModel.getQuestionType(), chatModel.getContent().size());
                    List<Content> contentList = chatModel.getContent();
                    for (Content content : contentList) {
                        content.setQuestionId(chatModel.getQuestionId());
                    }
                    // The reply is saved before any display, so storage holds it even when the
                    // finish branch closes the screen.
                    this.chatFragment.chatStorage.saveContents(contentList);
                    this.chatFragment.chatStorage.saveChatModel(chatModel);
                    // finishRequested is one-shot: it is reset and the activity closes instead of
                    // rendering the reply.
                    if (this.chatFragment.finishRequested) {
                        this.chatFragment.finishRequested = false;
                        this.chatFragment.activity.finish();
                    } else if (contentList.isEmpty()) {
                        // With no content items the question UI is shown immediately, with zero
                        // duration, marked last and with no content.
                        this.chatFragment.showQuestion(0, true, null, chatModel);
                    } else {
                        // The answer area is sized from the model and the list scrolled to its end
                        // before any bubble appears.
                        int replyDelay = this.chatFragment.computeAnswerHeight(chatModel);
                        this.chatFragment.chatAdapter.updateAnswerContainer(replyDelay); // Z(int) read as setAnswerHeight
                        if (this.chatFragment.messagesView != null) {
                            this.chatFragment.messagesView.smoothScrollToPosition(this.chatFragment.chatAdapter.getItemCount() - 1);
                        }
                        for (int i = 0; i < contentList.size(); i++) {
                            Content content = contentList.get(i);
                            content.setQuestionId(chatModel.getQuestionId());
                            content.setFirst(i == 0);
                            String contentText = content.getValue();
                            int wordCount = 1;
                            try {
                                if (!TextUtils.isEmpty(contentText)) {
                                    wordCount = new StringTokenizer(contentText).countTokens();
                                }
                            } catch (Exception e) {
                                Logger.log("Exception", e.getMessage());
                            }
                            Logger.log(this.chatFragment.logTag, "call: " + System.currentTimeMillis());
                            // fixedDelay uses the previous item's duration, or the item's own at
                            // index 0. Example: if typingDelay were 1000 and that duration 2,
                            // fixedDelay is 2000 and dynamicDelay is 4000 under 15 words or 6000
                            // at 15 or more. Only index 0's dynamicDelay is used.
                            int fixedDelay = ChatFragment.typingDelay * contentList.get(i != 0 ? i - 1 : i).getDuration();
                            int dynamicDelay = (wordCount >= 15 ? 3 : 2) * fixedDelay;
                            int finalDisplay = contentList.get(i).getDuration();
                            int multiplier = wordCount >= 15 ? 3 : 2;
                            // answerLingerTime becomes the task's duration: typingDelay times 2 or
                            // 3, plus this item's duration times 1000. With typingDelay 1000,
                            // duration 2 and 20 words: 3000 + 2000 = 5000.
                            int answerLingerTime = (ChatFragment.typingDelay * multiplier) + (finalDisplay * 1000);
                            content.setIndex(i);
                            boolean isLast = i == contentList.size() - 1;
                            // Tasks are keyed by index so a running task can fetch its successor
                            // at selectedIndex + 1.
                            DelayedContentTask<Content> mediaTimerThread = new ContentRevealTask(this, contentList.get(i), isLast, answerLingerTime, chatModel);
                            mediaTimerThread.setIndex(i);
                            this.chatFragment.mediaTimers.put(i, mediaTimerThread);
                            // Only the first task starts from here; the rest follow the chain.
                            if (i == 0) {
                                this.chatFragment.scheduleMediaTimer(dynamicDelay);
                            }
                        }
                    }
                }
            });
        }
    }
}
