package com.crashlytics.android;

/**
 * Runnable bound to one owner, fixed at construction and never reassigned.
 */
final class DispatchRunnable implements Runnable {

    private v owner;

    DispatchRunnable(v owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        v owner = this.owner;
        // Goes through the compiler-generated accessor for a private method of v
        owner.a(v.access$3100(owner, f.a));
    }
}
