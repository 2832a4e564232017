/*
 * Exercises ChatStorage, which keeps the chat's content list and, separately, its last model,
 * using a small Serializable Message type. Each test initialises storage through StorageSetup and
 * clears it first, so no earlier test's chat remains. The tests cover the save order of contents,
 * separate tracking of the last model, removal of a message read back from storage, and two ways
 * of wiping.
 */
package bot.touchkin.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import base.wysa.db.ContentPreference;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {
    /**
     * Test message with a type and a value. It compares by both fields, so a message read back
     * from storage equals a freshly built one.
     */
    static class Message implements Serializable {
        final String type;
        final String value;

        Message(String type, String value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Message && type.equals(((Message) o).type) && Objects.equals(value, ((Message) o).value);
        }

        @Override
        public int hashCode() {
            // Hashes the type alone, which stays consistent with equals because equal messages
            // always share a type.
            return type.hashCode();
        }
    }

    private ChatStorage storage;

    @Before
    public void setUp() {
        StorageSetup.init(RuntimeEnvironment.getApplication());
        storage = ChatStorage.getInstance();
        storage.clear();
    }

    @Test
    public void keepsMessagesInOrderAndTheLastQuestion() {
        // Model saves are interleaved with content saves. Yet contents hold only the three text
        // messages, in save order, and the last model is the latest one, q2.
        storage.saveContents(Arrays.asList(new Message("text", "Hi"), new Message("text", "How are you?")));
        storage.saveChatModel(new Message("question", "q1"));
        storage.saveContent(new Message("text", "Fine"));
        storage.saveChatModel(new Message("question", "q2"));

        List<Message> contents = storage.getContents();
        assertEquals(Arrays.asList(new Message("text", "Hi"), new Message("text", "How are you?"), new Message("text", "Fine")), contents);
        assertEquals(new Message("question", "q2"), storage.getLastModel());
    }

    @Test
    public void removesAnEqualMessageReadBackFromStorage() {
        storage.saveChatModel(new Message("question", "q1"));
        storage.saveContent(new Message("text", "Hi"));
        storage.saveContent(new Message("image_icon", "shot.png"));

        List<Message> contents = storage.getContents();
        // The removed item is a copy read back from storage, not the instance that was saved.
        // Removal therefore has to match by equality, and only the image_icon message goes.
        storage.removeContent(contents.get(contents.size() - 1));

        assertEquals(Arrays.asList(new Message("text", "Hi")), storage.getContents());
    }

    @Test
    public void clearAndSignUpResetLeaveNoChat() {
        storage.saveChatModel(new Message("question", "q1"));
        storage.saveContent(new Message("text", "Hi"));
        storage.clear();
        assertNull(storage.getLastModel());
        assertTrue(storage.getContents().isEmpty());

        storage.saveChatModel(new Message("question", "q1"));
        // Nulling CACHE_HISTORY_CHAT directly also clears the last model, which shows the last
        // model is read from that preference.
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT, null);
        assertNull(storage.getLastModel());
    }
}
