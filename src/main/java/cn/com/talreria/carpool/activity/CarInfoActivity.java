/*
 * Edits the car details of the trip held by the parent CarPoolActivity when this screen runs
 * inside it as a tab. onResume copies the parent's car into the fields only while the parent's
 * hasPendingEdit flag is set, and then clears the flag, so coming back to the tab keeps what the
 * user typed. onPause writes the fields back into the trip's car. With any other parent,
 * poolActivity stays null and nothing is loaded or saved.
 */
package cn.com.talreria.carpool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.bean.CarInfo;
import cn.com.talreria.carpool.sesameview.NumericView;

import com.umeng.analytics.MobclickAgent;

public class CarInfoActivity extends Activity {
    // 车辆信息
    private EditText brandInput;
    private EditText modelInput;
    private EditText colorInput;
    private EditText numberInput;
    private NumericView seatCountView;

    private CarPoolActivity poolActivity;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_info);

        // 车辆信息
        brandInput = (EditText) findViewById(R.id.car_info_spnCarBrand);
        modelInput = (EditText) findViewById(R.id.car_info_spnCarModel);
        colorInput = (EditText) findViewById(R.id.car_info_spnCarColor);
        numberInput = (EditText) findViewById(R.id.car_info_spnCarNumber);

        seatCountView = (NumericView) findViewById(R.id.car_info_nvInsurance);
        seatCountView.setRange(5, 0, 1);

        // getParent() is non-null only when this activity is embedded in a host activity;
        // standalone it returns null and the instanceof check fails.
        if (getParent() instanceof CarPoolActivity) {
            poolActivity = (CarPoolActivity) getParent();
        }
    }

    /** The back and search keys are not passed on. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            return false;

        case KeyEvent.KEYCODE_BACK:
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Creating an empty car first makes the getters below safe when the loaded trip has no
        // car.
        if (poolActivity != null && poolActivity.hasPendingEdit) {
            if (poolActivity.carPool.getCar() == null) {
                poolActivity.carPool.setCar(new CarInfo());
            }
            CarInfo car = poolActivity.carPool.getCar();
            brandInput.setText(car.getBrand());
            modelInput.setText(car.getModel());
            colorInput.setText(car.getColor());
            numberInput.setText(car.getPlateNumber());

            seatCountView.setValue(car.getSeatCount());
            // Clearing the flag makes the copy happen once per loaded trip, so later resumes don't
            // overwrite the user's edits.
            poolActivity.hasPendingEdit = false;
        }

    }

    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        if (poolActivity != null) {
            CarInfo car = new CarInfo();

            // The trip's own car object is reused so the edits land on the instance the parent
            // will submit. A new car is attached only when the trip has none.
            if (poolActivity.carPool.getCar() != null) {
                car = poolActivity.carPool.getCar();
            } else {
                poolActivity.carPool.setCar(car);
            }
            car.setBrand(brandInput.getText().toString());
            car.setModel(modelInput.getText().toString());
            car.setColor(colorInput.getText().toString());
            car.setPlateNumber(numberInput.getText().toString());
            car.setSeatCount(seatCountView.getValue());
        }
    }

}
