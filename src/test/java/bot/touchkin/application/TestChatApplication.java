package bot.touchkin.application;

/**
 * The app as Robolectric runs it in every test (it takes this "Test" class in place of the
 * manifest's): Retrofit picks its platform once per sandbox, at the first client any test builds,
 * so the device's platform is set here, before any, and its callbacks run on the main looper.
 */
public class TestChatApplication extends ChatApplication {
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestChatApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
