/*
 * Drives a remote device connection through a life-state machine in which each state carries a
 * public connection state, a live (retryable) flag and an enable state. Discovery, loss, connect,
 * disconnect, sleep and wake events choose the next state, and transitionTo derives listener
 * callbacks from how those three values change. Subclasses supply the actual connect, reachability
 * and availability checks, plus hooks that run before registered listeners. Disconnects while
 * discovered are retried on a repeating timer running ReconnectTask, and only one such timer is
 * kept at a time.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.util.LogUtil.Logger;
import com.obmelio.jp.newremote.util.RepeatingTimer;

public abstract class RemoteConnection {
	RepeatingTimer reconnectTask;
	Device group;
	protected String logPrefix;
	protected final ListenerList listeners = new ListenerList();
	/**
	 * Starts at DEAD and is changed only through transitionTo.
	 */
	LifeState state;
	/**
	 * Counts disconnects since the last connect start; startConnect, wake, onDiscovered and the
	 * ACTIVE-to-RECONNECT path reset it.
	 */
	private int retryCount;
	protected boolean discovered;
	private boolean connectRequested;

	protected RemoteConnection(final Device group) {
		this.group = group;
		this.logPrefix = "";
		this.state = LifeState.DEAD;
	}

	/**
	 * DISPOSE is set silently, with no log or callbacks, even when already in it; any other repeat
	 * of the current state is a no-op.
	 */
	private void transitionTo(final LifeState newState) {
		if (newState == LifeState.DISPOSE) {
			this.state = newState;
			return;
		}

		if (newState == this.state) {
			return;
		}

		Logger l = LogUtil.LogTags.devLogger;
		StringBuilder b = new StringBuilder();
		b.append(this.logPrefix);
		b.append("REMOTE: ###### LIFE  [");
		b.append(this.state);
		b.append("(");
		b.append(this.state.isRetryable());
		b.append(")");
		b.append("]  ==> [");
		b.append(newState);
		b.append("(");
		b.append(newState.isRetryable());
		b.append(")");
		b.append("]");
		l.debug(b.toString());

		boolean wasLive = this.state.isRetryable();
		boolean isLive = newState.isRetryable();
		EnableState oldEnable = this.state.getEnableState();
		EnableState newEnable = newState.getEnableState();
		ConnectionState oldConnection = this.state.getConnectionState();
		ConnectionState newConnection = newState.getConnectionState();
		// The state is updated before listeners run, so callbacks that read getState or
		// getLifeState see the new state.
		this.state = newState;


		// Callbacks fire in this order: live true, active true, state change, active false, live
		// false. Example: CONNECT to ACTIVE fires live true, active true and state ACTIVE; ACTIVE
		// to NOT_FOUND fires state DISCONNECTED and active false, because enable drops to DISABLE
		// while live stays true.
		if ((!wasLive) && isLive) {
			listeners.onLiveChanged(this, true);
		}

		if ((oldConnection != newConnection) && (newConnection == ConnectionState.ACTIVE)) {
			listeners.onActiveChanged(this, true);
		}

		if (oldConnection != newConnection) {
			listeners.onStateChanged(this, newConnection);
		}

		if ((oldEnable != newEnable) && (newEnable != EnableState.ENABLE)) {
			listeners.onActiveChanged(this, false);
		}

		// DEAD_NRI_RENEW always reports live false, even when the previous state was not live.
		if ((wasLive && !isLive) || (newState == LifeState.DEAD_NRI_RENEW)) {
			listeners.onLiveChanged(this, false);
		}
	}

	/**
	 * Cancels any pending timer first, so at most one reconnect timer runs.
	 */
	private void scheduleReconnect() {
		cancelReconnect();
		this.reconnectTask = RepeatingTimer.create(new ReconnectTask(this), true);
		this.reconnectTask.start(false, 3000);
	}

	private void cancelReconnect() {
		if (this.reconnectTask != null) {
			this.reconnectTask.cancel();
			this.reconnectTask = null;
		}
	}

	public void cancel() {
	}

	public final void addListener(final ConnectionListener listener) {
		this.listeners.add(listener);
	}

	protected abstract void onStateChanged(final ConnectionState state);

	protected abstract void onActiveChanged(final boolean active);

	protected abstract boolean connectDevice(final Device group);

	/**
	 * From RECONNECT the connection becomes ACTIVE directly; from CONNECT every listener must
	 * agree. A veto falls through to the default case, which, as for any other state, goes to DEAD
	 * and asks the subclass to reconnect.
	 */
	public final void notifyConnected() {
		this.connectRequested = true;

		switch (this.state) {
			case RECONNECT: {
				transitionTo(LifeState.ACTIVE);
				return;
			}
			case CONNECT: {
				if (listeners.canConnect(this)) {
					transitionTo(LifeState.ACTIVE);
					return;
				}
			}
			default: {
				transitionTo(LifeState.DEAD);
				tryReconnect();
			}
		}
	}

	public final void removeListener(final ConnectionListener listener) {
		this.listeners.remove(listener);
	}

	protected void setGroup(final Device group) {
		this.group = group;
	}

	/**
	 * While discovered, RECONNECT and CONNECT schedule another attempt until the counter passes 5,
	 * then end in ERROR or DEAD; ACTIVE moves to RECONNECT with a fresh counter. Example: after
	 * startConnect, disconnects one to five each schedule a retry and the sixth gives DEAD. When
	 * not discovered, no retry is made: RECONNECT or ACTIVE go to NOT_FOUND, and CONNECT goes to
	 * DEAD.
	 */
	public final void notifyDisconnected() {
		this.connectRequested = false;
		LifeState newState;

		if (this.discovered) {
			switch (this.state) {
				case RECONNECT: {
					this.retryCount += 1;
					if (this.retryCount > 5) {
						newState = LifeState.ERROR;
					} else {
						scheduleReconnect();
						return;
					}
					break;
				}
				case CONNECT: {
					this.retryCount += 1;
					if (this.retryCount > 5) {
						newState = LifeState.DEAD;
					} else {
						scheduleReconnect();
						return;
					}
					break;
				}
				case ACTIVE: {
					transitionTo(LifeState.RECONNECT);
					// Reset after the transition, so this disconnect starts a new series of five
					// retries.
					this.retryCount = 0;
					scheduleReconnect();
					return;
				}
				default: {
					return;
				}
			}
		} else {
			switch (this.state) {
				case RECONNECT:
				case ACTIVE: {
					newState = LifeState.NOT_FOUND;
					break;
				}
				case CONNECT: {
					newState = LifeState.DEAD;
					break;
				}
				default: {
					return;
				}
			}
		}

		transitionTo(newState);
	}

	public final void notifyGroupChanged() {
		listeners.onStateChanged(this, ConnectionState.GROUP_CHANGE);
	}

	public final void onNriRenew() {
		transitionTo(LifeState.DEAD_NRI_RENEW);
	}

	/**
	 * Resets retries and enters CONNECT before connecting, so a disconnect during the attempt is
	 * counted and retried.
	 */
	protected final void startConnect() {
		this.retryCount = 0;
		transitionTo(LifeState.CONNECT);
		connectDevice(this.group);
	}

	public final ConnectionState getState() {
		return this.state.getConnectionState();
	}

	public void onDispose() {
	}

	protected abstract boolean isReachable();

	protected abstract boolean tryReconnect();

	protected final void markDead() {
		transitionTo(LifeState.DEAD);
		isReachable();
	}

	public final Device getGroup() {
		return this.group;
	}

	public final Device getDevice() {
		return this.group;
	}

	public final EnableState getEnableState() {
		return this.state.getEnableState();
	}

	public abstract boolean isAvailable();

	public final LifeState getLifeState() {
		return this.state;
	}

	public final String getName() {
		return this.logPrefix;
	}

	/**
	 * Sets discovered for later disconnect handling. Only NOT_FOUND, DEAD and DEAD_NRI_RENEW
	 * react: the first resumes as RECONNECT and the others restart as CONNECT, and then a connect
	 * attempt is made.
	 */
	protected final void onDiscovered() {
		this.discovered = true;
		LifeState newState;

		switch (this.state) {
			case NOT_FOUND: {
				Logger l = LogUtil.LogTags.devLogger;
				StringBuilder b = new StringBuilder();
				b.append(this.logPrefix);
				b.append("REMOTE: ECN<DISCOVERED at NOT_FOUND>");
				l.debug(b.toString());
				newState = LifeState.RECONNECT;
				break;
			}
			case DEAD_NRI_RENEW : {
				Logger l = LogUtil.LogTags.devLogger;
				StringBuilder b = new StringBuilder();
				b.append(this.logPrefix);
				b.append("REMOTE: ECN<DISCOVERED at NRI_RENEW> ");
				l.debug(b.toString());
				newState = LifeState.CONNECT;
				break;
			}
			case DEAD: {
				Logger l = LogUtil.LogTags.devLogger;
				StringBuilder b = new StringBuilder();
				b.append(this.logPrefix);
				b.append("REMOTE: ECN<DISCOVERED at DEAD>");
				l.debug(b.toString());
				newState = LifeState.CONNECT;
				break;
			}
			default: {
				return;
			}
		}

		transitionTo(newState);
		this.retryCount = 0;
		connectDevice(this.group);
	}

	/**
	 * Clears discovered, so later disconnects go to NOT_FOUND or DEAD without retries. A
	 * connecting state stays put while the subclass reports the device reachable. ACTIVE is also
	 * kept for a persistent registered device or while isAvailable holds, which is checked before
	 * isReachable.
	 */
	protected final void onLost() {
		LifeState newState;

		Logger l = LogUtil.LogTags.devLogger;
		StringBuilder b = new StringBuilder();
		b.append(this.logPrefix);
		b.append("REMOTE: ECN<LOST>");
		l.debug(b.toString());

		this.discovered = false;

		switch (this.state) {
			case RECONNECT: {
				if (isReachable()) {
					return;
				}
				newState = LifeState.NOT_FOUND;
				break;
			}
			case ERROR: {
				newState = LifeState.NOT_FOUND;
				break;
			}
			case CONNECT: {
				if (isReachable()) {
					return;
				}
				newState = LifeState.DEAD;
				break;
			}
			case ACTIVE: {
				if (getGroup() instanceof RegisteredDevice && ((RegisteredDevice) getGroup()).isPersistent()) {
					return;
				}
				if (isAvailable()) {
					return;
				}
				if (isReachable()) {
					return;
				}
				newState = LifeState.NOT_FOUND;
				break;
			}
			default: {
				return;
			}
		}

		transitionTo(newState);
	}

	/**
	 * Only ERROR and NOT_FOUND react, and both drop to DEAD.
	 */
	protected final void onError() {
		switch (this.state) {
			case ERROR:
			case NOT_FOUND: {
				transitionTo(LifeState.DEAD);
				break;
			}
		}
	}

	/**
	 * The timer is cancelled for every state, including states that keep their current value.
	 */
	public final void markNotFound() {
		cancelReconnect();

		switch (this.state) {
			case CONNECT:
			case ACTIVE:
			case RECONNECT:
			case SLEEP: {
				transitionTo(LifeState.NOT_FOUND);
				isReachable();
				break;
			}
		}
	}

	/**
	 * Cancels the timer for every state; a pending CONNECT becomes DEAD, while ACTIVE and
	 * RECONNECT become SLEEP, which stays live and enabled.
	 */
	protected final void sleep() {
		cancelReconnect();
		LifeState newState;

		switch (this.state) {
			case CONNECT: {
				newState = LifeState.DEAD;
				break;
			}
			case ACTIVE:
			case RECONNECT: {
				newState = LifeState.SLEEP;
				break;
			}
			default: {
				return;
			}
		}

		transitionTo(newState);
		isReachable();
	}

	public final boolean isLive() {
		return this.state.isRetryable();
	}

	/**
	 * Only SLEEP reacts, resuming as RECONNECT with a fresh retry count.
	 */
	protected final void wake() {
		if (this.state == LifeState.SLEEP) {
			this.retryCount = 0;
			transitionTo(LifeState.RECONNECT);
			connectDevice(this.group);
		}
	}

	public enum ConnectionState {
		DISCONNECTED,
		ERROR,
		CONNECTING,
		SLEEP,
		ACTIVE,
		GROUP_CHANGE
	}

	public enum EnableState {
		GONE,
		DISABLE,
		ENABLE
	}

	/**
	 * Constructor order is connection state, retryable, enable state; the retryable flag is what
	 * isLive reports.
	 */
	enum LifeState {
		DEAD(ConnectionState.DISCONNECTED, false, EnableState.GONE),
		DEAD_NRI_RENEW(ConnectionState.DISCONNECTED, false, EnableState.GONE),
		NOT_FOUND(ConnectionState.DISCONNECTED, true, EnableState.DISABLE),
		ERROR(ConnectionState.ERROR, true, EnableState.DISABLE),
		SLEEP(ConnectionState.SLEEP, true, EnableState.ENABLE),
		CONNECT(ConnectionState.CONNECTING, false, EnableState.GONE),
		RECONNECT(ConnectionState.CONNECTING, true, EnableState.ENABLE),
		ACTIVE(ConnectionState.ACTIVE, true, EnableState.ENABLE),
		DISPOSE(ConnectionState.DISCONNECTED, false, EnableState.GONE);

		ConnectionState connection;
		EnableState enableState;
		boolean retryable;

		LifeState(final ConnectionState connection, final boolean retryable, final EnableState enableState) {
			this.connection = connection;
			this.retryable = retryable;
			this.enableState = enableState;
		}

		public ConnectionState getConnectionState() {
			return connection;
		}

		public EnableState getEnableState() {
			return this.enableState;
		}

		public boolean isRetryable() {
			return retryable;
		}
	}

	/**
	 * Connection events
	 */
	public interface ConnectionListener {
		void onStateChanged(final RemoteConnection group, final ConnectionState state);

		void onActiveChanged(final RemoteConnection group, final boolean active);

		boolean canConnect(final RemoteConnection group);

		void onLiveChanged(final RemoteConnection group, final boolean live);
	}

	/**
	 * Each event first runs the owning connection's own hook, then every registered listener over
	 * snapshot(); onLiveChanged has no hook.
	 */
	protected class ListenerList extends ListenerSet<ConnectionListener> implements ConnectionListener {
		@Override
		public void onStateChanged(RemoteConnection group, ConnectionState state) {
			RemoteConnection.this.onStateChanged(state);

			for (final ConnectionListener listener : snapshot()) {
				listener.onStateChanged(group, state);
			}
		}

		@Override
		public void onActiveChanged(RemoteConnection group, boolean active) {
			RemoteConnection.this.onActiveChanged(active);

			for (final ConnectionListener listener : snapshot()) {
				listener.onActiveChanged(group, active);
			}
		}

		/**
		 * Asks every listener without stopping early; any single false vetoes the connect.
		 */
		@Override
		public boolean canConnect(RemoteConnection group) {
			boolean connect = true;

			for (final ConnectionListener listener : snapshot()) {
				if (!listener.canConnect(group)) {
					connect = false;
				}
			}

			return connect;
		}

		@Override
		public void onLiveChanged(RemoteConnection group, boolean live) {
			for (final ConnectionListener listener : snapshot()) {
				listener.onLiveChanged(group, live);
			}
		}
	}
}
