package com.torvotra.banma;

import java.security.Permission;

/** Runs code that may end the process with System.exit, and tells the status instead of exiting. */
public final class ExitTrap {
    private ExitTrap() {
    }

    /**
     * Unchecked, so checkExit can throw it through code that declares no exceptions.
     */
    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** The exit status, or null when the code did not exit. */
    public static Integer run(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        // All other permission checks pass, so only System.exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (RuntimeException e) {
            // The code under test may wrap the Exit in another exception, so the whole cause chain
            // is searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return ((Exit) t).status;
                }
            }
            throw e;
        } finally {
            // The previous manager comes back in every case, including when the exception is
            // rethrown.
            System.setSecurityManager(previous);
        }
    }
}
