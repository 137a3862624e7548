/*
 * Stand-in for the billing service's user (not rebuilt here): the user is not a subscriber. Only
 * a test's own call may set the field.
 */
package taltetra.wordmapp.store.managers;

public class UserManager {
    private static final UserManager instance = new UserManager();

    public boolean subscriber = false;

    public static UserManager get() {
        return instance;
    }
}
