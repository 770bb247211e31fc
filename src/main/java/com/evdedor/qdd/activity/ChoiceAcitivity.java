/*
 * Lets a new user choose the kind of registration: each button opens RegistAcitivity with the
 * "type" extra, "1" for the qiye button and "0" for the kuaiji button.
 */
package com.evdedor.qdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdedor.qdd.R;

public class ChoiceAcitivity extends Activity {
	private Button qiye;
	private Button kuaiji;

	public ChoiceAcitivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		qiye = (Button) findViewById(R.id.btn_qiye);
		kuaiji = (Button) findViewById(R.id.btn_kuaiji);

		instance = this;

		qiye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceAcitivity.this,
						RegistAcitivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});

		kuaiji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChoiceAcitivity.this,
						RegistAcitivity.class);
				// No finish call follows, so this activity stays on the back stack and backing out
				// of registration returns here.
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
	}
}
