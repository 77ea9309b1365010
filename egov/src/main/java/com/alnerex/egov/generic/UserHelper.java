/*
 * Holds the current User per thread. Each thread sees only what it set itself, and setting null
 * clears it.
 */
package com.alnerex.egov.generic;

/**
 * 当前线程的登录用户
 *
 */
public class UserHelper {
    private static ThreadLocal currentUser = new ThreadLocal();

    public static User getCurrentUser() {
        return (User) currentUser.get();
    }

    public static void setCurrentUser(User user) {
        currentUser.set(user);
    }
}
