/*
 * Changes only the back action, which releases idle images and finishes without starting
 * HomeActivity or saving section data.
 */
package com.peldevo.tv.activity;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.R;

public class SectionSlideActivity2 extends SectionSlideActivity {
	@Override
	public final void goBack() {
		ImageLoader.releaseIdle();
		finish();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}
}
