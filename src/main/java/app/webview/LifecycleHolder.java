package app.webview;

import androidx.activity.z_2;
import androidx.fragment.app.o_2;

import consulting.cstem.paperframe.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/** Enabled state and callbacks for a host: type 0 is the activity (enabled), type 1 an {@code o_2} (disabled). */
public final class LifecycleHolder {
	public z_2 dispatcher;
	public Object host;
	public int type;
	public boolean enabled;
	/**
	 * The copy-on-write list lets callbacks be iterated while others are added or removed.
	 */
	public final CopyOnWriteArrayList callbacks;

	/**
	 * This sets only the enabled state. Type and host keep their defaults unless a host
	 * constructor sets them.
	 */
	public LifecycleHolder(boolean enabled) {
		this.enabled = enabled;
		this.callbacks = new CopyOnWriteArrayList();
	}

	public LifecycleHolder(MainActivity activity) {
		this(true);
		this.type = 0;
		this.host = activity;
	}

	public LifecycleHolder(o_2 fragment) {
		this(false);
		this.type = 1;
		this.host = fragment;
	}
}
