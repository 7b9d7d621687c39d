/*
 * Runs subclass cleanup through dispose, also on finalization, until the flag is set; only the
 * base disposeObjects sets it, so an override that never chains up makes dispose throw.
 */
package app.disposable;

public abstract class Disposable {
	private boolean _isDisposed;

	public final void dispose() {
		if (!isDisposed()) {
			disposeObjects();
			if (!isDisposed())
				throw new RuntimeException("super.disposeObjects not called");
		}
	}

	// XXX super.disposeObjects() を必ず呼び出すこと
	// super.disposeObjects() の呼び出し順は明確に指定すること
	protected void disposeObjects() {
		this._isDisposed = true;
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	public final boolean isDisposed() {
		return this._isDisposed;
	}
}
