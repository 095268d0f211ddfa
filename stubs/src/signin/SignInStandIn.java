/*
 * Stand-in for the Facebook and Google sign-in SDKs (Facebook Login, Google Sign-In; not to be had
 * here). Nothing is asked of anyone: a run or a test sets the account the next sign-in returns,
 * null (the default) means the user cancelled.
 */
package signin;

public final class SignInStandIn {

    public static final int FACEBOOK = 1;
    public static final int GOOGLE = 2;

    /**
     * The profile a provider hands back after signing in.
     */
    public static class Account {
        public final int provider;
        public final String id;
        public final String firstName;
        public final String lastName;
        public final String email;

        public Account(int provider, String id, String firstName, String lastName, String email) {
            this.provider = provider;
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
        }
    }

    public interface Callback {
        void onSignedIn(Account account);

        void onCancelled();
    }

    private static Account account;

    private SignInStandIn() {
    }

    public static void setAccount(Account signedInAccount) {
        account = signedInAccount;
    }

    /**
     * Hands the set account to the callback, or a cancel when none is set or it belongs to another
     * provider.
     */
    public static void signIn(int provider, Callback callback) {
        Account current = account;
        if (current == null || current.provider != provider) {
            callback.onCancelled();
        } else {
            callback.onSignedIn(current);
        }
    }
}
