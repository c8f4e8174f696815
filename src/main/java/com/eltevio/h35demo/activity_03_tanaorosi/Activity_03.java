/*
 * Runs the stocktaking screen: the user first enters a shelf number, then registers price code and
 * quantity pairs for that shelf, and can browse, correct or delete that shelf's records. One
 * activity swaps three fragments in frameLayout, and three booleans track which one is showing;
 * each show method sets exactly one of them true. The two bottom buttons, the back key and the
 * menu all branch on those flags. Records live in csv_03_manager's dataList and the file is
 * written with saveFile after each add, edit or delete. viewOrder indexes the shelf's picked
 * records through dataListPickOrder, and a software scanner, attached in onResume and released in
 * onPause, supplies the symbology names stored with records.
 */
package com.eltevio.h35demo.activity_03_tanaorosi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.eltevio.h35demo.R;
import com.eltevio.scannersdk.scanner.BarcodeEventListener;
import com.eltevio.scannersdk.scanner.CodeId;
import com.eltevio.scannersdk.scanner.ReadData;
import com.eltevio.scannersdk.scanner.Scanner;
import com.eltevio.scannersdk.scanner.ScannerInfo;
import com.eltevio.scannersdk.scanner.ScannerManager;
import com.eltevio.scannersdk.scanner.ScannerType;
import com.eltevio.settings.ScannerSettings;
import com.eltevio.settings.softwarescanner.H35;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Activity_03
		extends AppCompatActivity
		implements BarcodeEventListener
		, Fragment_03_tanabann.OnClickListener
		, Fragment_03_tanaoroshi.OnClickListener
		, Fragment_03_rireki.OnFragment_01_edit_Listener
{
	ScannerManager scannerManager;
	/**
	 * Stays null when no software scanner is listed; onResume and onPause then skip it.
	 */
	Scanner scanner;

	/**
	 * Kept from onCreateOptionsMenu so each show method can rebuild the items for the new screen
	 * by calling that method again.
	 */
	Menu menu;

	AlertDialog alertDialog;

	/**
	 * Screen flags: at most one is true, and all are false only before the first
	 * showFragmentTanabann in onCreate, which is why that call adds rather than replaces.
	 */
	boolean showingFragmentTanabann = false;
	boolean showingFragmentTanaoroshi = false;
	boolean showingFragmentRireki = false;

	FragmentTransaction transaction;
	Fragment_03_tanabann fragment_03_tanabann;
	Fragment_03_tanaoroshi fragment_03_tanaoroshi;
	Fragment_03_rireki fragment_03_rireki;
	FrameLayout frameLayout;
	Button btn_03_rev;
	Button btn_03_next;

	/**
	 * Symbology names from the last scan: codeType only from EAN or UPC reads off the shelf
	 * screen, codeTypeTanabann from any read on the shelf screen; both stay null until such a
	 * scan.
	 */
	String codeType;
	String codeTypeTanabann;

	Csv_03_manager csv_03_manager;

	/**
	 * Zero-based position within the current shelf's picked records shown on the history screen;
	 * it wraps at both ends.
	 */
	int viewOrder = 0;
	int viewPickListOrder = 0;

	/**
	 * Shelf number taken when leaving the shelf screen; it tags new records and selects the
	 * records shown in history.
	 */
	String tanabann = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared first because the show methods call this again on the same menu; the
		// shelf screen gets no items.
		if (menu.hasVisibleItems()) menu.clear();
		if (showingFragmentTanabann) {

		} else {
			if (showingFragmentTanaoroshi) {
				getMenuInflater().inflate(R.menu.activity_01_nyuka_menu, menu);
			} else if (showingFragmentRireki) {
				getMenuInflater().inflate(R.menu.activity_01_rireki_menu, menu);
			}
		}
		this.menu = menu;
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				onPressHome();
				return true;
			}
			case R.id.delete: {        // 削除
				// A shelf without records has none to delete or edit: only the toast appears.
				if (csv_03_manager.dataListPick.size() == 0) {
					Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
					return true;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view = getLayoutInflater().inflate(R.layout.dialog_rireki_delete, null, false);

				TextView title = view.findViewById(R.id.tv_dialog_rireki_edit_title);
				TextView title_order = view.findViewById(R.id.tv_dialog_rireki_edit_title_order);
				title.setText("棚卸 履歴 データ削除");
				// Title and values are copied from the history fragment's current view rather than
				// read from dataList.
				title_order.setText(fragment_03_rireki.tv01_order.getText());

				TextView tv01_pricecode = view.findViewById(R.id.tv_01_pricecode);
				TextView tv01_num = view.findViewById(R.id.tv_01_num);

				tv01_pricecode.setText(fragment_03_rireki.tv01_pricecode.getText());
				tv01_num.setText(fragment_03_rireki.tv01_num.getText());

				builder.setPositiveButton("削除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// delete !!!
						int index = csv_03_manager.dataListPickOrder.get(viewOrder);
						// dataListPickOrder maps the shown position to the record's index in the
						// full dataList; onCreate_fragment then re-picks for the shelf and wraps
						// viewOrder into range before the file is saved.
						csv_03_manager.dataList.remove(index);
						csv_03_manager.dataListPickOrder.remove(viewOrder);
						onCreate_fragment();
						csv_03_manager.saveFile();
					}
				});
				builder.setNegativeButton("キャンセル", null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				builder.setView(view);

				alertDialog = builder.create();
				alertDialog.show();
				return true;
			}
			case R.id.edit: {        // 編集
				if (csv_03_manager.dataListPick.size() == 0) {
					Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
					return true;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View view = getLayoutInflater().inflate(R.layout.dialog_rireki_edit, null, false);

				TextView title = view.findViewById(R.id.tv_dialog_rireki_edit_title);
				TextView title_order = view.findViewById(R.id.tv_dialog_rireki_edit_title_order);
				title.setText("棚卸 履歴 訂正");
				title_order.setText(fragment_03_rireki.tv01_order.getText());

				EditText edit01_pricecode = view.findViewById(R.id.edit_01_pricecode);
				EditText edit01_num = view.findViewById(R.id.edit_01_num);

				edit01_pricecode.setText(fragment_03_rireki.tv01_pricecode.getText());
				edit01_num.setText(fragment_03_rireki.tv01_num.getText());

				Button btn_01_pricecode_clear = view.findViewById(R.id.btn_01_pricecode_clear);
				// Each clear button empties its field and gives it focus for retyping.
				btn_01_pricecode_clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edit01_pricecode.setText("");
						edit01_pricecode.requestFocus();
					}
				});

				Button btn_01_num_clear = view.findViewById(R.id.btn_01_num_clear);
				btn_01_num_clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edit01_num.setText("");
						edit01_num.requestFocus();
					}
				});

				// An empty price code or quantity is refused with a toast, and the dialog still
				// closes, since AlertDialog buttons dismiss it.
				builder.setPositiveButton("訂正", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// edit !!!
						if (! edit01_pricecode.getText().toString().equals("") && ! edit01_num.getText().toString().equals("")) {
							// The record at the shown position is updated in place in dataList,
							// then the view is refreshed and the whole file saved.
							csv_03_manager.dataList.get(csv_03_manager.dataListPickOrder.get(viewOrder))
									.pricecode = edit01_pricecode.getText().toString();
							csv_03_manager.dataList.get(csv_03_manager.dataListPickOrder.get(viewOrder))
									.num = edit01_num.getText().toString();

							onCreate_fragment();
							csv_03_manager.saveFile();
						} else {
							Toast.makeText(getApplicationContext(), "データを入力してください", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton("キャンセル", null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				builder.setView(view);

				alertDialog = builder.create();
				alertDialog.show();
				return true;
			}
			case R.id.history: {        // 履歴メニュー
				// History always opens at the shelf's first record.
				viewOrder = 0;
				showFragmentRireki();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen is built anew below, so the fragments saved when the activity is recreated (a
		// rotation) are not restored as well: they would lie under the new one and call back into it.
		super.onCreate(null);
		setContentView(R.layout.activity_01);
		scannerManager = ScannerManager.getInstance(this);

		//        get scanner object for scanning.
		List<ScannerInfo> scannerInfoList = scannerManager.getScannerInfoList();
		// The first listed software scanner is used; other scanner types are ignored.
		for (ScannerInfo scannerInfo : scannerInfoList) {
			if(scannerInfo.getType() == ScannerType.SOFTWARE_SCANNER) {
				scanner = scannerManager.getScanner(scannerInfo);
				break;
			}
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.activity_03_tanaoroshi));
		}

		frameLayout = findViewById(R.id.frameLayout);
		btn_03_rev = findViewById(R.id.btn_01_rev);
		btn_03_next = findViewById(R.id.btn_01_next);
		btn_03_rev.setOnClickListener(onClickListener_btn_01_rev);
		btn_03_next.setOnClickListener(onClickListener_btn_01_next);

		csv_03_manager = new Csv_03_manager(getApplicationContext());

		showFragmentTanabann();
	}

	@Override
	protected void onResume() {
		// The listener is attached and the scanner started here, and onPause reverses both, so
		// scans only arrive while the activity is in front.
		if(scanner != null) {
			//        add barcode event callback.
			scanner.addBarcodeEventListener(this);
			scanner.init();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// An open edit or delete dialog is cancelled without applying its change.
		if(alertDialog != null && alertDialog.isShowing()) {
			alertDialog.cancel();
		}
		if(scanner != null) {
			scanner.deinit();
			scanner.removeBarcodeEventListener();
		}
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		onPressHome();
	}

	/**
	 * Steps back one screen: history to entry, entry to shelf, and the shelf screen closes the
	 * activity; the back key and the up arrow share it.
	 */
	void onPressHome() {
		if (showingFragmentTanabann) {
			finish();
		} else if (showingFragmentTanaoroshi) {
			showFragmentTanabann();
		} else if (showingFragmentRireki) {
			showFragmentTanaoroshi();
		}
	}

	View.OnClickListener onClickListener_btn_01_rev = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (showingFragmentTanabann) {
				finish();
			} else if (showingFragmentTanaoroshi) {
				showFragmentTanabann();
			} else if (showingFragmentRireki) {
				// On history this moves to the previous record with wrapping: with 3 records, 0
				// goes to 2.
				viewOrder --;
				if (viewOrder < 0) {
					viewOrder = csv_03_manager.dataListPick.size() - 1;
				}
				onCreate_fragment();
			}
		}
	};

	View.OnClickListener onClickListener_btn_01_next = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (showingFragmentTanabann) {
				// No check here, so an empty shelf number is accepted.
				tanabann = fragment_03_tanabann.edit02_torihikisaki.getText().toString();
				showFragmentTanaoroshi();
			} else if (showingFragmentTanaoroshi) {
				if (fragment_03_tanaoroshi.edit01_pricecode.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "商品コードを入力してください", Toast.LENGTH_SHORT).show();
					fragment_03_tanaoroshi.edit01_pricecode.requestFocus(20);
				} else if (fragment_03_tanaoroshi.edit01_num.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "数量を入力してください", Toast.LENGTH_SHORT).show();
					fragment_03_tanaoroshi.edit01_num.requestFocus(20);
				} else {
					// When flagNum is false the press does nothing and shows no toast.
					if (fragment_03_tanaoroshi.flagNum) {
						Csv_03_data csv_03_data = new Csv_03_data();
						csv_03_data.tanabann = tanabann;
						// New records take the fixed device id, the last scanned symbology names,
						// and the current date and time formatted for the CSV.
						csv_03_data.deviceId = "H-35";
						csv_03_data.tanabannType = codeTypeTanabann;
						csv_03_data.codeType = codeType;
						csv_03_data.date = new Date(System.currentTimeMillis());
						csv_03_data.pricecode = fragment_03_tanaoroshi.edit01_pricecode.getText().toString();
						csv_03_data.num = fragment_03_tanaoroshi.edit01_num.getText().toString();
						csv_03_data.yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN)
								.format(new Date(System.currentTimeMillis()));
						csv_03_data.hhmmss = new SimpleDateFormat("HH:mm:ss", Locale.JAPAN)
								.format(new Date(System.currentTimeMillis()));
						// The record is appended to the full list and the whole file saved; then
						// the fields are cleared, the id refreshed and focus returned to the price
						// code.
						csv_03_manager.dataList.add(csv_03_data);
						csv_03_manager.saveFile();

						fragment_03_tanaoroshi.edit01_pricecode.setText("");
						fragment_03_tanaoroshi.edit01_num.setText("");
						onView03Created();
						fragment_03_tanaoroshi.edit01_pricecode.requestFocus(20);
					}
				}
			} else if (showingFragmentRireki) {
				// Wraps forward: with 3 records, 2 goes to 0.
				viewOrder ++;
				if (csv_03_manager.dataListPick.size() <= viewOrder) {
					viewOrder = 0;
				}
				onCreate_fragment();
			}
		}
	};


	void showFragmentTanabann() {
		btn_03_rev.setText("戻る");
		btn_03_next.setText("進む");
		fragment_03_tanabann = new Fragment_03_tanabann();
		transaction = getSupportFragmentManager().beginTransaction();
		// Replace when a fragment already sits in frameLayout, add on the first call from
		// onCreate.
		if (showingFragmentTanabann || showingFragmentTanaoroshi || showingFragmentRireki) {
			transaction.replace(R.id.frameLayout, fragment_03_tanabann);
		} else {
			transaction.add(R.id.frameLayout, fragment_03_tanabann);
		}
		transaction.commit();
		showingFragmentTanabann = true;
		showingFragmentTanaoroshi = false;
		showingFragmentRireki = false;
		if (menu != null)
			onCreateOptionsMenu(menu);
		// requireNonNull throws if there is no action bar, unlike the null check in onCreate.
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	void showFragmentTanaoroshi() {
		btn_03_rev.setText("戻る");
		btn_03_next.setText("登録");
		fragment_03_tanaoroshi = new Fragment_03_tanaoroshi();
		transaction = getSupportFragmentManager().beginTransaction();
		if (showingFragmentTanabann || showingFragmentTanaoroshi || showingFragmentRireki) {
			transaction.replace(R.id.frameLayout, fragment_03_tanaoroshi);
		} else {
			transaction.add(R.id.frameLayout, fragment_03_tanaoroshi);
		}
		transaction.commit();
		showingFragmentTanabann = false;
		showingFragmentTanaoroshi = true;
		showingFragmentRireki = false;
		if (menu != null)
			onCreateOptionsMenu(menu);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	void showFragmentRireki() {
		btn_03_rev.setText("前へ");
		btn_03_next.setText("次へ");
		fragment_03_rireki = new Fragment_03_rireki();
		transaction = getSupportFragmentManager().beginTransaction();
		// The history menu item exists only on the entry and history screens, so there is always a
		// fragment to replace.
		transaction.replace(R.id.frameLayout, fragment_03_rireki);
		transaction.commit();
		showingFragmentTanabann = false;
		showingFragmentTanaoroshi = false;
		showingFragmentRireki = true;
		if (menu != null)
			onCreateOptionsMenu(menu);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick_torihikisaki_enter() {
		// Enter in the shelf field acts as a press of the next button, moving on to entry.
		if (fragment_03_tanabann != null) {
			btn_03_next.performClick();
		}
	}

	@Override
	public void onClick_pricecode_enter() {
		// Enter in the price code field moves focus to the quantity.
		if (fragment_03_tanaoroshi != null) {
			fragment_03_tanaoroshi.edit01_num.requestFocus(20);
		}
	}

	@Override
	public void onClick_pricecode_enter_edit() {

	}

	@Override
	public void onClick_num_enter() {
		// Enter in the quantity field registers the record through the next button's checks.
		if (fragment_03_tanaoroshi != null) {
			btn_03_next.performClick();
		}
	}

	@Override
	public void onClick_num_enter_edit() {

	}

	@Override
	public void onView03Created() {
		// Shows the count of all records, across every shelf, zero-padded to four digits: 7 gives
		// 0007, 123 gives 0123, and from 1000 on there is no padding.
		int id = csv_03_manager.dataList.size();
		String textId = "";
		if (id < 10) textId = "000" + id;
		else if (id < 100) textId = "00" +id;
		else if (id < 1000) textId = "0" + id;
		else textId = "" + id;
		fragment_03_tanaoroshi.textViewId.setText(textId);
	}

	@Override
	public void onCreateFragment_tanaoroshi() {
		if (fragment_03_tanaoroshi != null) {
			fragment_03_tanaoroshi.tv02_torihikisaki.setText(tanabann);
		}
	}

	@Override
	public void onCreate_fragment() {
		// Re-picks the shelf's records on each refresh and wraps viewOrder into range, so callers
		// may leave it at -1 or past the end.
		csv_03_manager.pickDataList(tanabann);
		if (viewOrder < 0) viewOrder = csv_03_manager.dataListPick.size() - 1;
		if (csv_03_manager.dataListPick.size() <= viewOrder) viewOrder = 0;

		// With no records only a toast appears, and the history fields keep their previous text.
		if (csv_03_manager.dataListPick.size() == 0) {
			Toast.makeText(getApplicationContext(), "履歴がありません", Toast.LENGTH_SHORT).show();
			return;
		}

		// Zero-padded to four digits: viewOrder 5 shows 0005, so the first record is 0000.
		String order = viewOrder + "";
		int len = 4 - order.length();
		if (0 < len) {
			for (int i = 0; i < len; i ++) {
				order = "0" + order;
			}
		}
		fragment_03_rireki.tv02_torihikisaki.setText(tanabann);
		fragment_03_rireki.tv01_order.setText(order);
		fragment_03_rireki.tv01_pricecode.setText(csv_03_manager.dataList.get(csv_03_manager.dataListPickOrder.get(viewOrder)).pricecode);
		fragment_03_rireki.tv01_num.setText(csv_03_manager.dataList.get(csv_03_manager.dataListPickOrder.get(viewOrder)).num);
	}

	@Override
	public void onReadData(ReadData readData) {
		// Only the symbology name is kept; the scanned data itself is not read here.
		String codeName = CodeId.getSymbolName(readData.getCodeID());
		if (showingFragmentTanabann) {
			codeTypeTanabann = codeName;
		} else {
			// Off the shelf screen only EAN or UPC reads replace codeType; other symbologies leave
			// the previous value.
			if (codeName.contains("EAN") || codeName.contains("UPC")) {
				codeType = codeName;
			}
		}
	}

	@Override
	public void onImageData(Bitmap bitmap, byte[] bytes, int i) {

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onDecodeStart() {

	}

	@Override
	public void onDecodeStop() {

	}

	@Override
	public void onConnect() {
		// Each connection rewrites the scanner settings.
		changeSettings();
	}

	@Override
	public void onDisconnect() {
	}

	void changeSettings() {
		// A null settings object leaves the scanner unchanged.
		ScannerSettings settings = scanner.getSettings();
		if (settings != null) {
			// intent with keyboard wedge settings.
			settings.softwareScanner.h35.wedge.intentIsEnable = true;
			settings.softwareScanner.h35.wedge.intentAction = "com.eltevio.decode.action";
			settings.softwareScanner.h35.wedge.intentCategory = "com.eltevio.decode.category";
			settings.softwareScanner.h35.wedge.intentBarcodeType = "com.eltevio.decode.barcode_type";
			settings.softwareScanner.h35.wedge.intentBarcodeData = "com.eltevio.decode.barcode_data";
			settings.softwareScanner.h35.wedge.intentPackageName = "com.example.scannersdksample";

			settings.format.suffix = "[LF]";

			settings.softwareScanner.h35.keyEventType = H35.KeyEventType.INPUT_METHOD_SERVICE;

			// save settings for scanner.
			scanner.setSettings(settings);
		}
	}

}
