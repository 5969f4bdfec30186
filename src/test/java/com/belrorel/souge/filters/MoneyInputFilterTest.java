/*
 * Checks under Robolectric how MoneyInputFilter changes what is put into an EditText: a lone dot
 * becomes "0.", a third decimal is refused while deletes still work, and the whole part stays
 * editable. It also checks that the app's strings can be read.
 */
package com.belrorel.souge.filters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import com.belrorel.souge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoneyInputFilterTest {

    /**
     * Each test gets a new field with only this filter, so no text carries over between tests.
     */
    private EditText moneyField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new MoneyInputFilter()});
        return field;
    }

    @Test
    public void aDotIntoAnEmptyFieldBecomesZeroDot() {
        EditText field = moneyField();
        field.getText().append(".");
        assertEquals("0.", field.getText().toString());
    }

    @Test
    public void nothingIsTypedPastTwoDecimalsButDeletesPass() {
        EditText field = moneyField();
        field.getText().append("12.3");
        field.getText().append("4");
        // This third decimal is refused, so the text stays "12.34".
        field.getText().append("5");
        assertEquals("12.34", field.getText().toString());
        // Removes the "4" at index 4 of "12.34".
        field.getText().delete(4, 5);
        assertEquals("12.3", field.getText().toString());
    }

    @Test
    public void theWholePartOfATwoDecimalAmountCanStillBeEdited() {
        EditText field = moneyField();
        field.getText().append("12.34");
        // Index 2 is just before the dot, so "12.34" becomes "125.34".
        field.getText().insert(2, "5");
        assertEquals("125.34", field.getText().toString());
    }

    @Test
    public void appResourcesAreReadFromTheResourceApk() {
        assertEquals("云翼", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
