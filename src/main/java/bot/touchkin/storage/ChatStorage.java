package bot.touchkin.storage;

import android.util.Base64;

import base.wysa.db.ContentPreference;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The current bot chat: its messages and the last question model, kept under CACHE_HISTORY_CHAT
 * so a reopened chat resumes, and so sign-up and logout reset it with the other preferences.
 * Each item is stored in its serialized form, which is also how removeContent finds it again.
 */
public class ChatStorage {
    static ChatStorage instance;
    private final ContentPreference preferences;
    private final Gson gson = new Gson();

    private static class History {
        String model;
        List<String> contents = new ArrayList<>();
    }

    ChatStorage(ContentPreference preferences) {
        this.preferences = preferences;
    }

    public static ChatStorage getInstance() {
        return instance;
    }

    public synchronized void saveContent(Object content) {
        History history = read();
        history.contents.add(encode(content));
        write(history);
    }

    public synchronized void saveContents(List<?> contents) {
        History history = read();
        for (Object content : contents) history.contents.add(encode(content));
        write(history);
    }

    public synchronized void saveChatModel(Object chatModel) {
        History history = read();
        history.model = encode(chatModel);
        write(history);
    }

    /**
     * Removes the last stored message equal in every field to content.
     */
    public synchronized void removeContent(Object content) {
        History history = read();
        int index = history.contents.lastIndexOf(encode(content));
        if (index < 0) return;
        history.contents.remove(index);
        write(history);
    }

    /**
     * The model of the last question received, or null when no chat is stored.
     */
    @SuppressWarnings("unchecked")
    public synchronized <M> M getLastModel() {
        History history = read();
        return history.model == null ? null : (M) decode(history.model);
    }

    @SuppressWarnings("unchecked")
    public synchronized <C> List<C> getContents() {
        List<C> contents = new ArrayList<>();
        for (String content : read().contents) contents.add((C) decode(content));
        return contents;
    }

    public synchronized void clear() {
        preferences.remove(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT);
    }

    private History read() {
        String json = preferences.getString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT);
        History history = json == null ? null : gson.fromJson(json, History.class);
        return history != null ? history : new History();
    }

    private void write(History history) {
        preferences.putString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT, gson.toJson(history));
    }

    private static String encode(Object item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Object decode(String item) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(item, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
