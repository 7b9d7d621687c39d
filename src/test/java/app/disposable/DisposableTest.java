/*
 * Checks that Disposable.dispose runs disposeObjects only once however often it is called, marks
 * the object disposed, and throws a RuntimeException when a subclass's disposeObjects does not
 * call super.
 */
package app.disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DisposableTest {

    static class Counting extends Disposable {
        int disposed;

        @Override
        protected void disposeObjects() {
            disposed++;
            super.disposeObjects();
        }
    }

    /**
     * Leaves out super.disposeObjects on purpose, so dispose must refuse it.
     */
    static class Forgetful extends Disposable {
        @Override
        protected void disposeObjects() {
        }
    }

    @Test
    public void disposeRunsOnceAndDemandsTheSuperCall() {
        Counting c = new Counting();
        c.dispose();
        c.dispose();
        assertTrue(c.isDisposed());
        assertEquals(1, c.disposed);
        try {
            new Forgetful().dispose();
            fail("a subclass that skips super.disposeObjects must be refused");
        } catch (RuntimeException expected) {
        }
    }
}
