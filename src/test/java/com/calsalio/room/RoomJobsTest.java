/*
 * Exercises choosing, renaming and managing rooms for a bound device under Robolectric. setUp
 * binds device d1 through DeviceUsers, fetches the device list into DeviceManager and the rooms
 * through RoomManager. It requires exactly two rooms, so position 1 in the room list is always the
 * second room. The pick tests follow the start-for-result path by hand: the launching screen's
 * recorded intent builds RoomListActivity, a row is clicked, and the list's result is handed back
 * with receiveResult. The outcome is checked both in the device's cloud record and on screen.
 */
package com.calsalio.room;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.device.ui.detail2.DeviceLocationActivity;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.AddRoomActivity;
import com.calsalio.room.ui.RoomListActivity;
import com.calsalio.room.ui.RoomManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cloud.Await;
import cloud.DeviceUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @Before
    public void setUp() throws Exception {
        DeviceUsers.start();
        DeviceUsers.bind("3601", "AC:CF:23:00:00:01", "d1");
        DeviceUsers.Result<List<DeviceModel>> devices = new DeviceUsers.Result<>();
        // Fetching the devices fills DeviceManager's map, which the DeviceLocationActivity tests
        // read d1 from to build their intent.
        DeviceManager.getInstance().fetchDeviceList(devices);
        devices.get();
        DeviceUsers.Result<List<RoomModel>> rooms = new DeviceUsers.Result<>();
        RoomManager.getInstance().fetchRooms(rooms);
        assertEquals(2, rooms.get().size());
    }

    @Test
    public void pickTheDeviceRoom() throws Exception {
        Activity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("device", "d1")).setup().get();
        detail.findViewById(R.id.plugin_location).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(RoomListActivity.class, pick).setup().get();
        ListView rooms = (ListView) list.findViewById(R.id.list_base_device_location);
        // Clicking position 1 picks the second of the two rooms; below, it is expected to be
        // r-u1-2, named 卧室.
        rooms.performItemClick(null, 1, 1);
        // Robolectric does not deliver a finished activity's result to its caller, so the list's
        // result code and intent are passed to the detail screen here, as the system would.
        shadowOf(detail).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Await.until(() -> "r-u1-2".equals(DeviceUsers.device("d1").get("roomId").getAsString()));
        Await.until(() -> "卧室".equals(((ItemLinearLayout) detail.findViewById(R.id.plugin_location)).getRightText()));
    }

    @Test
    public void pickTheDeviceRoomInDetail2Location() throws Exception {
        Activity location = Robolectric.buildActivity(DeviceLocationActivity.class, new Intent()
                .putExtra("DeviceModel", DeviceManager.getInstance().getDeviceMap().get("d1"))).setup().get();
        location.findViewById(R.id.plugin_location).performClick();
        Intent pick = shadowOf(location).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(RoomListActivity.class, pick).setup().get();
        ((ListView) list.findViewById(R.id.list_base_device_location)).performItemClick(null, 1, 1);
        shadowOf(location).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Await.until(() -> "r-u1-2".equals(DeviceUsers.device("d1").get("roomId").getAsString()));
        // In this screen the location row is a plain TextView rather than an ItemLinearLayout, so
        // its text is read directly.
        Await.until(() -> "卧室".equals(((TextView) location.findViewById(R.id.plugin_location)).getText().toString()));
    }

    @Test
    public void ownerRenamesTheDeviceInDetail2Location() throws Exception {
        Activity location = Robolectric.buildActivity(DeviceLocationActivity.class, new Intent()
                .putExtra("DeviceModel", DeviceManager.getInstance().getDeviceMap().get("d1"))).setup().get();
        TextView name = location.findViewById(R.id.plugin_nick_name);
        name.setText("卧室的灯");
        // No real focus change happens in the test. The focus listener is called with hasFocus
        // false, and that is when the screen must send the typed name to the cloud.
        name.getOnFocusChangeListener().onFocusChange(name, false);
        Await.until(() -> "卧室的灯".equals(DeviceUsers.device("d1").get("deviceName").getAsString()));
    }

    @Test
    public void addAndDeleteRoomsKeepingOne() throws Exception {
        RoomManagerActivity manager = Robolectric.buildActivity(RoomManagerActivity.class).setup().get();
        manager.findViewById(R.id.right_img_one).performClick();
        Activity add = Robolectric.buildActivity(AddRoomActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.editText_AddRoom)).setText("书房");
        add.findViewById(R.id.right_text).performClick();
        // The add screen finishes after the save, so waiting on isFinishing puts the adapter
        // checks after the new room is stored.
        Await.until(add::isFinishing);
        ListView list = (ListView) manager.findViewById(R.id.listView_RoomManager);
        // The two rooms from setUp plus the new one make 3, with the new room last at index 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("书房", ((RoomModel) list.getAdapter().getItem(2)).getRoomName());

        // Deleting row 0 twice removes both original rooms (3 to 2 to 1). The third delete, of the
        // last room, must be refused with the keep-one toast, leaving 书房 as the one room
        // RoomManager holds.
        manager.onItemDelete(null, 0);
        Await.until(() -> list.getAdapter().getCount() == 2);
        manager.onItemDelete(null, 0);
        Await.until(() -> list.getAdapter().getCount() == 1);
        manager.onItemDelete(null, 0);
        Await.until(() -> "至少保留一个房间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("书房", RoomManager.getInstance().loadRooms().get(0).getRoomName());
    }
}
