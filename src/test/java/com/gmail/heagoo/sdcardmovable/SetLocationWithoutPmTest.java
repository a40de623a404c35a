/*
 * With no pm on the PATH, SetLocationActivity can neither read the current install location, so no
 * radio button is checked (-1), nor set one, so Apply shows a failure toast.
 */
package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs in its own surefire execution, whose PATH holds no pm. */
@RunWith(RobolectricTestRunner.class)
public class SetLocationWithoutPmTest {

    @Test
    public void withoutPmNothingIsCheckedAndApplyFails() {
        SetLocationActivity activity = Robolectric.buildActivity(SetLocationActivity.class).setup().get();
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.radiogroup_location)).getCheckedRadioButtonId());
        activity.findViewById(R.id.button_apply).performClick();
        assertEquals("Failed: Please check the requirements.", ShadowToast.getTextOfLatestToast());
    }
}
