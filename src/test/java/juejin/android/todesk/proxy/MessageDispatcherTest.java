/*
 * Feeds encoded protobuf messages straight into MessageDispatcher with a command byte and observes
 * what reaches CallbackRegistry and DeviceDatabase. Collectors registered under ActionKeys record
 * every result, and all keys are unregistered after each test because the registry is static. The
 * tests cover ResultMsg routing by idmsg on command 12, the forward link reading command bytes
 * differently from the center, pushed device changes written with no callback, and the last
 * registration for a key winning.
 */
package juejin.android.todesk.proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.util.DeviceDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MessageDispatcher routes center replies by command byte and ResultMsg by idmsg. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    /**
     * Every key a test registers; tearDown clears them all so no collector leaks into the next
     * test.
     */
    private static final String[] KEYS = {ActionKeys.phoneCodeResult, ActionKeys.registerResult,
            ActionKeys.resetPasswordResult, ActionKeys.connectResult, ActionKeys.forward66};

    @After
    public void tearDown() {
        for (String key : KEYS) CallbackRegistry.unregister(key);
    }

    @Test
    public void resultMsgGoesToTheCallbackOfItsIdmsg() {
        List<Object> phoneCode = register(ActionKeys.phoneCodeResult);
        List<Object> register = register(ActionKeys.registerResult);
        List<Object> resetPassword = register(ActionKeys.resetPasswordResult);
        List<Object> connect = register(ActionKeys.connectResult);

        // On command 12 the idmsg picks the callback: 6 goes to phoneCodeResult, 23 to
        // resetPasswordResult, 7 to connectResult, and 99 to none of them.
        Center.ResultMsg sent = resultMsg(6, 0, "已发送");
        MessageDispatcher.dispatchCenterMessage((byte) 12, sent.toByteArray());
        MessageDispatcher.dispatchCenterMessage((byte) 12, resultMsg(23, 1, "验证码错误").toByteArray());
        MessageDispatcher.dispatchCenterMessage((byte) 12, resultMsg(7, 1, "设备不在线").toByteArray());
        MessageDispatcher.dispatchCenterMessage((byte) 12, resultMsg(99, 0, "").toByteArray());

        assertEquals(1, phoneCode.size());
        // The callback gets the parsed message, equal to the one sent.
        assertEquals(sent, phoneCode.get(0));
        // None of the four idmsgs routes to registerResult.
        assertTrue(register.isEmpty());
        assertEquals("验证码错误", ((Center.ResultMsg) resetPassword.get(0)).getMsg());
        assertEquals(1, resetPassword.size());
        assertEquals(7, ((Center.ResultMsg) connect.get(0)).getIdmsg());
        assertEquals(1, connect.size());
    }

    @Test
    public void theSameCommandByteMeansOtherThingsOnTheRelay() {
        List<Object> session = register(ActionKeys.forward66);
        List<Object> connect = register(ActionKeys.connectResult);
        ForwardOuterClass.ForwardMsg refused = ForwardOuterClass.ForwardMsg.newBuilder().setIdmsg(102).setMsg("拒绝").build();

        // On the forward link, byte 3 carries a ForwardMsg to forward66, and byte 7 does not reach
        // connectResult.
        MessageDispatcher.dispatchForwardMessage((byte) 3, refused.toByteArray());
        MessageDispatcher.dispatchForwardMessage((byte) 7, Center.ConnectResult.newBuilder().setPort(1).build().toByteArray());

        assertEquals(1, session.size());
        assertEquals(refused, session.get(0));
        assertTrue(connect.isEmpty());
    }

    @Test
    public void pushedDeviceChangesReachTheDatabaseWithNoCallback() {
        Center.AddMachine machine = Center.AddMachine.newBuilder().setId("400000001").setPass("pw")
                .setMark("客厅").setGroupid(3).setOnline(1).build();
        // Command 13 writes the pushed machine to DeviceDatabase, with groupid 3 stored as the
        // string "3".
        MessageDispatcher.dispatchCenterMessage((byte) 13, machine.toByteArray());
        assertEquals("客厅", DeviceDatabase.getDevice("400000001").getRemark());
        assertEquals("3", DeviceDatabase.getDevice("400000001").getGroupId());

        // Command 17 deletes that machine, so the lookup then returns null.
        MessageDispatcher.dispatchCenterMessage((byte) 17, Center.DelMachine.newBuilder().setId("400000001").build().toByteArray());
        assertNull(DeviceDatabase.getDevice("400000001"));
    }

    @Test
    public void callbackRegisteredLastGetsTheReply() {
        // Registering twice under one key leaves only the second collector, which alone gets the
        // reply.
        List<Object> first = register(ActionKeys.phoneCodeResult);
        List<Object> second = register(ActionKeys.phoneCodeResult);
        Center.ResultMsg sent = resultMsg(6, 0, "");
        MessageDispatcher.dispatchCenterMessage((byte) 12, sent.toByteArray());
        assertTrue(first.isEmpty());
        assertEquals(1, second.size());
    }

    private static Center.ResultMsg resultMsg(int idmsg, int code, String msg) {
        return Center.ResultMsg.newBuilder().setIdmsg(idmsg).setCode(code).setMsg(msg).build();
    }

    private static List<Object> register(String key) {
        // Collects every result delivered for the key, so tests can count deliveries as well as
        // inspect them.
        List<Object> results = new ArrayList<>();
        CallbackRegistry.register(key, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                results.add(result);
            }
        });
        return results;
    }
}
