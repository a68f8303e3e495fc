/*
 * Provides a reflective factory for a content video player: newInstance finds the class
 * MainContentVideoPlayerImpl in this package, calls its (Context, PrerollAdListener, String)
 * constructor, and returns it as this abstract RelativeLayout, whose subclass supplies play and
 * destroy.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;

public abstract class AbstractContentVideoPlayer extends RelativeLayout {
	public abstract void play();
	public abstract void destroy();
	/**
	 * Only the context reaches RelativeLayout; the listener and url are not kept here, so a
	 * subclass must store them itself.
	 */
	public AbstractContentVideoPlayer(Context context, PrerollAdListener listener, String url) {
		super(context);
	}

	private static Constructor<?> getConstructor(String clazzName) throws Throwable {
		Class<?> clazz = Class.forName("com.elmelia.ads.lw." + clazzName);
		Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class, PrerollAdListener.class, String.class);
		ctor.setAccessible(true);
		return ctor;
	}

	/**
	 * Any failure (missing class, missing constructor, or a throw while constructing) is rethrown
	 * as IllegalStateException carrying the original error's text.
	 */
	static AbstractContentVideoPlayer newInstance(Context context, PrerollAdListener listener, String url) {
		AbstractContentVideoPlayer contentVideoPlayer;
		try {
			Constructor<?> ctor = getConstructor("MainContentVideoPlayerImpl");
			contentVideoPlayer = (AbstractContentVideoPlayer) ctor.newInstance(context, listener, url);
		} catch (Throwable e) {
			throw new IllegalStateException("Could not find or instantiate com.elmelia.ads.lw.MainContentVideoPlayerImpl.class"
					+ ".  CHECK YOUR GRADLE FOR PREROLL DEPENDENCY: " + e);
		}
		return contentVideoPlayer;
	}
}
