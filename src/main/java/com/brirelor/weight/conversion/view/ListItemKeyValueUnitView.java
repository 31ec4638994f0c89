package com.brirelor.weight.conversion.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirelor.weight.conversion.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A label, a value and a unit in one row. The value is typed by the user, or, with
 * app:editable="false", only shown as a result.
 */
public class ListItemKeyValueUnitView extends FrameLayout {

    private final EditText valueView;

    public ListItemKeyValueUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.list_item_key_value_unit, this, true);
        valueView = findViewById(R.id.item_value);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ListItemKeyValueUnitView);
        ((TextView) findViewById(R.id.item_title)).setText(array.getString(R.styleable.ListItemKeyValueUnitView_key));
        ((TextView) findViewById(R.id.item_unit)).setText(array.getString(R.styleable.ListItemKeyValueUnitView_unit));
        if (!array.getBoolean(R.styleable.ListItemKeyValueUnitView_editable, true)) {
            valueView.setEnabled(false);
        }
        array.recycle();
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * The watcher runs after each change of the value text.
     */
    public void setEditorWatcher(Function0<Unit> watcher) {
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.invoke();
            }
        });
    }
}
