// Test code only: makes a user VIP in the backend replacement's store, as a payment would; nothing else calls it.
package server;

public final class VipGrant {

    public static void grant(BackendServer backend, int userId) {
        synchronized (backend.store) {
            backend.store.users.get(userId).put("k14Vip", 1);
        }
    }
}
