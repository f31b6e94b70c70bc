/*
 * Creates a TouchHandler by reflection from the class named in HANDLER_CLASS. It uses the
 * (Activity, View) constructor with both arguments null, so the activity and view are set later
 * with attach or setView.
 */
package unnamed;

/**
 * Makes the touch handler of this platform, loaded by name so a platform without it leaves touch
 * handling off (the caller catches the failures).
 */
public final class TouchHandlerFactory {

    static final String HANDLER_CLASS = "unnamed.TouchHandler";

    public static TouchHandler create() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Class<?> type = Class.forName(HANDLER_CLASS);
        try {
            // Reflection failures here, such as a missing constructor or one that throws, come
            // back as an InstantiationException carrying only the message.
            return (TouchHandler) type.getConstructor(android.app.Activity.class, android.view.View.class).newInstance(null, null);
        } catch (ReflectiveOperationException e) {
            throw new InstantiationException(e.getMessage());
        }
    }
}
