/*
 * Saves a contact with a display name and one or more mobile numbers to the device address book
 * for a Weex page, and reports success through a JS callback. addPhoneContact builds a batch of
 * ContentProviderOperations in the shared ops field: a raw contact insert at index 0, then a name
 * row, then one phone row per number via addContact, each row back-referencing index 0. If contact
 * permissions are held, it skips the write when every number already resolves through PhoneLookup
 * and otherwise applies the batch. If they are not held, it requests them, and
 * onRequestPermissionsResult applies the same pending batch once granted.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.util.PermissionHelper;
import com.prirebex.aipc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXAddressBookModule extends WXModule {
	/** Needed permission for reading and writing Contacts */
	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};

	/** Needed permissions requestCodes */
	private static final int REQUEST_CODE_CONTACT = 9088;
	/**
	 * Callback of the latest addPhoneContact call, kept so onRequestPermissionsResult can answer
	 * the same JS caller after the system permission dialog.
	 */
	JSCallback mAddContactCallback;

	/**
	 * Pending batch shared by addPhoneContact and onRequestPermissionsResult; it is cleared before
	 * each new build and after each successful apply.
	 */
	ArrayList<ContentProviderOperation> ops = new ArrayList<>();

	private void requestContactsPermissions() {
		// 权限还没有授予，在这里申请权限
		final Activity activity = (Activity) mWXSDKInstance.getContext();
		// The system dialog is requested directly only when neither permission needs a rationale;
		// otherwise the explanation dialog is shown first, and its positive button makes the same
		// request.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CONTACTS)) {
			ActivityCompat.requestPermissions(activity,
					PERMISSIONS, REQUEST_CODE_CONTACT);
		} else {
			// 弹窗需要解释为何需要该权限，再次请求权限
			AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(true).setTitle("提示")
					.setMessage(activity.getString(R.string.app_name) + "需要通讯录权限以保存报警电话。");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(activity,
							PERMISSIONS, REQUEST_CODE_CONTACT);
				}
			});
			builder.show();
		}
	}

	public void addContact(List<ContentProviderOperation> operations, String phone){
		if(operations == null)
			return;
		// Back-reference 0 takes the raw contact id from the result of the first operation in the
		// list, so this row must follow a RawContacts insert at index 0.
		operations.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,phone)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				.build());
	}

	/**
	 * Returns true only for a non-empty list whose numbers are all found; an empty list gives
	 * false, and the first missing number ends the loop. Example: for [a, b] with only a stored,
	 * it returns false, so the whole contact, including a, is inserted.
	 */
	private boolean checkPhoneStored(List<String> phoneList) {
		boolean stored = false;
		for (String phone : phoneList) {
			if (!contactExists(mWXSDKInstance.getContext(), phone))
				return false;
			stored = true;
		}
		return stored;
	}

	private boolean contactExists(Context context, String number) {
/// number is the phone number
		if(number == null || context == null)
			return false;
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
		// Any row returned for the filtered lookup URI counts as a match, and the cursor is closed
		// in finally on every path.
		Cursor cur = context.getContentResolver().query(
				lookupUri,mPhoneNumberProjection, null, null, null);
		try {
			if (cur != null && cur.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
	}


	@JSMethod
	public void addPhoneContact(Object options, JSCallback callback){
		mAddContactCallback = callback;
		if(options instanceof JSONObject){
			JSONObject ops = (JSONObject)options;
			// phoneList arrives as a JSON array string; for example, "[\"123\",\"456\"]" yields
			// two phone rows.
			List<String> phoneList = JSON.parseArray(ops.getString("phoneList"), String.class);
			String firstName = ops.getString("firstName");
			this.ops.clear();
			this.ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
					.build());
			this.ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							firstName)
					.build());

			for (String phone : phoneList) {
				addContact(this.ops, phone);
			}

			Context context = mWXSDKInstance.getContext();
			if (context == null)
				return;
			ContentResolver resolver = context.getContentResolver();
			try {
				PermissionHelper permissionHelper = new PermissionHelper(context);
				// When every number is already stored, the method returns without applying the
				// batch or invoking the callback.
				if (permissionHelper.isGranted(PERMISSIONS)) {
					//检查电话号码是不是已经被存储
					if (checkPhoneStored(phoneList))
						return;
					resolver.applyBatch("com.android.contacts", this.ops);
					this.ops.clear();
					if (mAddContactCallback != null) {
						Map<String, Object> data = new HashMap<>();
						data.put("result", "success");
						mAddContactCallback.invoke(data);
					}
				} else
					requestContactsPermissions();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null && requestCode == REQUEST_CODE_CONTACT) {
			// Only the first grant result is checked, which for this request is WRITE_CONTACTS,
			// the first entry of PERMISSIONS; this path applies the batch without the
			// stored-number check.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				ContentResolver resolver = mWXSDKInstance.getContext().getContentResolver();
				try {
					resolver.applyBatch("com.android.contacts", this.ops);
					this.ops.clear();
					if (mAddContactCallback != null) {
						Map<String, Object> data = new HashMap<>();
						data.put("result", "success");
						mAddContactCallback.invoke(data);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mWXSDKInstance.getContext(), "请前往设置打开联系人权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
