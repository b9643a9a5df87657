/*
 * Shows a point list taken from the launching intent's "points" extra in a drag list and sends it
 * back as the result when OK is pressed. The field handed to DragListAdapter is the same one later
 * put into the result intent.
 */
package cn.com.talreria.carpool.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.talreria.carpool.DragListAdapter;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.activity.TitleBarActivity;

import java.util.ArrayList;

public class PointSortActivity extends TitleBarActivity implements
		View.OnClickListener {

    private ArrayList points;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_sort);
		
		findViewById(R.id.point_sort_btnOK).setOnClickListener(this);
		findViewById(R.id.point_sort_btnCancel).setOnClickListener(this);
		
		Intent intent = getIntent();
		// Without the extra, no adapter is set and only a toast is shown.
		if(intent != null && intent.hasExtra("points")){
		    try
            {
                points = (ArrayList) intent.getSerializableExtra("points");
            } 
            catch (Exception e)
            {
                //类型不符时 points 保持为 null
            }
            ListView lstv=(ListView)findViewById(R.id.point_sort_lstvDragList);
            lstv.setAdapter(new DragListAdapter(this,points));
		}else{
		    Toast.makeText(this, "未获取到数据.", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public final void onBackButtonClick(){
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// This case has no break, so it falls into the cancel case and finish() runs after
		// setResult. Cancel and back finish without setting a result.
		case R.id.point_sort_btnOK:
		    Intent intent = new Intent();
		    intent.putExtra("points", points);
		    setResult(RESULT_OK, intent);
			//操作后自动退出
		case R.id.point_sort_btnCancel:
			finish();
			break;
		}
	}

}
