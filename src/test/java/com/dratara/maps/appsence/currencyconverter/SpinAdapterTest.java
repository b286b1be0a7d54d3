/*
 * Checks that SpinAdapter, built on the framework's simple_spinner_item layout, shows each
 * CurrencyModel's currency both in the closed spinner and in its drop-down rows, and that
 * drop-down text is black.
 */
package com.dratara.maps.appsence.currencyconverter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpinAdapterTest {

    @Test
    public void showsEachCurrencyInSpinnerAndBlackDropDown() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<CurrencyModel> currencies = new ArrayList<>();
        for (String name : new String[]{"USD", "EUR"}) {
            CurrencyModel model = new CurrencyModel();
            model.currency = name;
            currencies.add(model);
        }
        SpinAdapter adapter = new SpinAdapter(app, android.R.layout.simple_spinner_item, currencies);
        Spinner spinner = new Spinner(app);
        // The spinner is passed as the parent to getView and getDropDownView; position 1 is EUR,
        // which shows the rows don't always take the first item.
        spinner.setAdapter(adapter);

        assertEquals(2, adapter.getCount());
        assertEquals("EUR", ((TextView) adapter.getView(1, null, spinner)).getText().toString());
        TextView row = (TextView) adapter.getDropDownView(1, null, spinner);
        assertEquals("EUR", row.getText().toString());
        assertEquals(Color.BLACK, row.getCurrentTextColor());
    }
}
