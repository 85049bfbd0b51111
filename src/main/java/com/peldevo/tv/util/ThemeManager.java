/*
 * Resolves drawable and colour resources for the active theme. That theme is either built in
 * (default or night) or another installed package named as the theme. A resource id's entry name
 * and type are read from the app, a match is looked up in the theme context, and the app's own
 * resource is used when none is found. The instance reads the theme name from the "theme_setting"
 * preference when it is created, and setTheme writes it back.
 */
package com.peldevo.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevo.tv.R;

import java.lang.ref.WeakReference;

public final class ThemeManager {

	/**
	 * The instance is held weakly, so once it is garbage-collected getInstance builds a new one
	 * and reloads the saved theme.
	 */
	private static WeakReference instance;

	private String  themeName;
	private Context themeContext;

	private ThemeManager(Context context) {
		super();

		loadTheme(context, Preferences.getStringOr("theme_setting", "default_theme", context));
	}

	private static Object getDefaultResource(Context context, int resId) {
		Resources contextRes = context.getResources();
		String resourceTypeName = contextRes.getResourceTypeName(resId);
		return resolveResource(contextRes, resId, resourceTypeName);
	}

	private static Object resolveResource(Resources resources, int resId, String resourceTypeName) {
		Object obj = null;
		// Only the drawable and color types resolve; any other type gives null.
		if ("drawable".equals(resourceTypeName)) {
			obj = resources.getDrawable(resId);
		} else if ("color".equals(resourceTypeName)) {
			obj = resources.getColorStateList(resId);
		}

		return obj;
	}

	private static Object findResource(Context context, String resourceName, String resourceTypeName)
			throws Resources.NotFoundException {
		// The name is lowercased and trimmed before lookup. An id of 0 or an unsupported type both
		// end in NotFoundException, which getThemedResource catches in order to fall back.
		resourceName = resourceName.toLowerCase().trim();
		Resources themeRes = context.getResources();
		int id = themeRes.getIdentifier(resourceName, resourceTypeName, context.getPackageName());
		Object obj = null;
		if (id != 0) {
			obj = resolveResource(themeRes, id, resourceTypeName);
		}

		if (obj == null) {
			throw new Resources.NotFoundException();
		}

		return obj;
	}

	private Context createThemeContext(Context context, String themeName) {
		Context themeContext = null;
		this.themeName = themeName;
		// The two built-in themes use the app's own resources. Any other name is loaded as a
		// package, with its code. If that package is missing, the theme name becomes
		// default_theme.
		if ("default_theme".equals(themeName) || "night_theme".equals(themeName)) {
			themeContext = context.getApplicationContext();
		} else {
			try {
				themeContext = context.createPackageContext(themeName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				this.themeName = "default_theme";
				themeContext = context.getApplicationContext();
			}
		}
		return themeContext;
	}

	private Object getThemedResource(Context context, int resId) {
		Object obj = null;
		Resources actualRes;
		Resources contextRes;
		String resName, resourceTypeName;
		if ("night_theme".equals(themeName)) {
			try {
				actualRes = context.getResources();
				// Under the night theme, a resource such as "bg_main" is looked up as
				// "night_bg_main" of the same type, and the original resource is used when that
				// name is absent.
				resName = "night_" + actualRes.getResourceEntryName(resId);
				resourceTypeName = actualRes.getResourceTypeName(resId);
				obj = findResource(themeContext, resName, resourceTypeName);
			} catch (android.content.res.Resources.NotFoundException notFoundException) {
				obj = getDefaultResource(context, resId);
			}
		} else {
			try {
				contextRes = context.getResources();
				String contextResName = contextRes.getResourceEntryName(resId);
				String contextResTypeName = contextRes.getResourceTypeName(resId);
				// Other themes look up the same entry name in the theme context. For default_theme
				// that context is the app itself, so the requested resource comes back.
				obj = findResource(themeContext, contextResName, contextResTypeName);
			} catch (android.content.res.Resources.NotFoundException e) {
				obj = getDefaultResource(context, resId);
			}
		}
		return obj;
	}

	public static final ThemeManager getInstance(Context context) {
		if (instance == null || instance.get() == null) {
			// Only the context of the call that creates the instance is used to load the theme;
			// later calls reuse the instance whatever context they pass.
			instance = new WeakReference(new ThemeManager(context));
		}

		return (ThemeManager) instance.get();
	}

	private void loadTheme(Context context, String themeName) {
		themeContext = createThemeContext(context, themeName);
	}

	public final void setTheme(Context context, String themeName) {
		String original = this.themeName;
		loadTheme(context, themeName);
		// The preference is written only when the resulting name differs from the previous one. A
		// missing package falls back to default_theme, so if default is already active nothing is
		// saved.
		if (!this.themeName.equals(original)) {
			Preferences.putString("theme_setting", this.themeName, context);
		}
	}

	public final String getThemeName() {
		return this.themeName;
	}

	public final ColorStateList getColorStateList(Context context, int resId) {
		// resId must name a color resource, or this cast fails; getDrawable likewise needs a
		// drawable id.
		return (ColorStateList) getThemedResource(context, resId);
	}

	public final Drawable getDrawable(Context context, int resId) {
		return (Drawable) getThemedResource(context, resId);
	}

	public final boolean isDefaultTheme() {
		return "default_theme".equals(themeName);
	}

	public final void applyImageTheme(Activity activity, int viewId, int resId) {
		ImageView imageView = (ImageView) activity.findViewById(viewId);
		if (imageView != null) {
			setImageTheme(activity, imageView, resId);
		}
	}

	public final void applyImageAlpha(Activity activity, int viewId) {
		ImageView imageView = (ImageView) activity.findViewById(viewId);
		if (imageView != null) {
			applyAlpha(imageView);
		}
	}

	public final void applyAlpha(ImageView imageView) {
		if (imageView != null) {
			// In any theme other than default, images are dimmed to alpha 150 out of 255.
			if (isDefaultTheme()) {
				imageView.setAlpha(255);
			} else {
				imageView.setAlpha(150);
			}
		}
	}

	public final void setImageTheme(Context context, ImageView imageView, int resId) {
		imageView.setImageDrawable(getDrawable(context, resId));
	}

	public final void setDividerTheme(Context context, ListView listView, int resId) {
		listView.setDivider(getDrawable(context, resId));
	}

	public final void applyTextTheme(Activity activity, int viewId, int resId) {
		TextView textView = (TextView) activity.findViewById(viewId);
		if (textView != null) {
			setTextTheme(activity, textView, resId);
		}
	}

	public final void setTextTheme(Context context, TextView textView, int resId) {
		textView.setTextColor(getColorStateList(context, resId));
	}

	public final void applyViewTheme(Activity activity, int viewId, int resId) {
		View view = activity.findViewById(viewId);
		if (view != null) {
			setBackgroundTheme(activity, view, resId);
		}
	}

	public final void applyFrameTheme(Activity activity, int viewId) {
		FrameLayout frameLayout = (FrameLayout) activity.findViewById(viewId);
		if (frameLayout != null) {
			setForegroundTheme(activity, frameLayout, R.drawable.common_list_selector);
		}
	}

	public final void setBackgroundTheme(Context context, View view, int resId) {
		if (view != null) {
			// Padding is saved first and restored afterwards, because a background drawable that
			// carries its own padding replaces the view's padding.
			int top = view.getPaddingTop();
			int bottom = view.getPaddingBottom();
			int left = view.getPaddingLeft();
			int right = view.getPaddingRight();
			view.setBackgroundDrawable(getDrawable(context, resId));
			view.setPadding(left, top, right, bottom);
		}
	}

	public final void setForegroundTheme(Context context, FrameLayout frameLayout, int resId) {
		int top = frameLayout.getPaddingTop();
		int bottom = frameLayout.getPaddingBottom();
		int left = frameLayout.getPaddingLeft();
		int right = frameLayout.getPaddingRight();
		frameLayout.setForeground(getDrawable(context, resId));
		frameLayout.setPadding(left, top, right, bottom);
	}

}
