/*
 * Routes each packet that SocketManager has read and framed to a static handler, choosing the
 * handler from the packet's sub-command byte. Packets from the center server go through
 * dispatchCenterMessage and those from any other address through dispatchForwardMessage. The
 * caller makes that choice by comparing the channel address with ConnectionManager. Sub-command 12
 * on the center side and 3 on the forward side carry a protobuf message whose idmsg field picks
 * the handler, and that handler receives both the raw payload and the parsed message. Sub-commands
 * and idmsg values with no case are ignored without any log.
 */
package juejin.android.todesk.proxy;

import com.google.protobuf.InvalidProtocolBufferException;

import juejin.android.todesk.dispatch.AddGroupSender;
import juejin.android.todesk.dispatch.AddMachineSender;
import juejin.android.todesk.dispatch.ConnectSender;
import juejin.android.todesk.dispatch.DelGroupSender;
import juejin.android.todesk.dispatch.DelMachineSender;
import juejin.android.todesk.dispatch.PhoneCodeHandler;
import juejin.android.todesk.dispatch.UserRegHandler;
import juejin.android.todesk.dispatch.ChangePassHandler;
import juejin.android.todesk.dispatch.ForwardConnectHandler;
import juejin.android.todesk.dispatch.ForwardFdHandler;
import juejin.android.todesk.dispatch.GroupEditHandler;
import juejin.android.todesk.dispatch.LoginHandler;
import juejin.android.todesk.dispatch.MachineEditHandler;
import juejin.android.todesk.dispatch.SessionDataHandler;
import juejin.android.todesk.dispatch.SessionHandler;
import juejin.android.todesk.dispatch.TdonlineHandler;
import juejin.android.todesk.dispatch.UserLoginHandler;
import juejin.android.todesk.dispatch.UserLogoutHandler;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proto.ForwardOuterClass;

import zxm.util.LogUtils;

/**
 * Dispatch messages
 */

public class MessageDispatcher {

    /**
     * Called on SocketManager's reader thread, so every handler named here runs on that thread.
     * The payload excludes the 4-byte length prefix and the sub-command byte. An unlisted subCmd
     * matches no case and the method returns having done nothing.
     */
    public static void dispatchCenterMessage(byte subCmd, byte[] payload) {
        switch (subCmd) {
            case 2:
                LoginHandler.handleResponse(payload);
                break;
            case 24:
                TdonlineHandler.handleResponse(payload);
                break;
            case 7:
                ConnectSender.onResponse(payload);
                break;
            case 12:
                try {
                    // The payload is parsed once here so each result handler gets it already
                    // decoded. A malformed payload throws before any handler runs and is caught
                    // below.
                    Center.ResultMsg resMsg = Center.ResultMsg.parseFrom(payload);
                    int idMsg = resMsg.getIdmsg();

                    // idmsg numbers overlap with sub-command numbers but select other entry
                    // points. For example, idmsg 7 reaches ConnectSender.onResultMsg, while
                    // sub-command 7 reaches ConnectSender.onResponse.
                    switch (idMsg) {
                        case 1:
                            LoginHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 3:
                            UserRegHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 4:
                            UserLogoutHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 6:
                            PhoneCodeHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 5:
                            UserLoginHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 9:
                            AddMachineSender.onResultMsg(payload, resMsg);
                            break;
                        case 7:
                            ConnectSender.onResultMsg(payload, resMsg);
                            break;
                        case 18:
                            AddGroupSender.onResultMsg(payload, resMsg);
                            break;
                        case 19:
                            DelGroupSender.onResultMsg(payload, resMsg);
                            break;
                        case 17:
                            DelMachineSender.onResultMsg(payload, resMsg);
                            break;
                        case 21:
                            MachineEditHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 22:
                            GroupEditHandler.handleResultMsg(payload, resMsg);
                            break;
                        case 23:
                            ChangePassHandler.handleResultMsg(payload, resMsg);
                        default:
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The parse error is only logged. The method returns normally, so the reader
                    // loop goes on with the next packet.
                    LogUtils.logException(e);
                }
                break;
            case 13:
                AddMachineSender.onResponse(payload);
                break;
            case 16:
                UserLoginHandler.handleResponse(payload);
                break;
            case 17:
                DelMachineSender.onResponse(payload);
                break;
            case 18:
                AddGroupSender.onResponse(payload);
                break;
            case 19:
                DelGroupSender.onResponse(payload);
                break;
            case 21:
                MachineEditHandler.handleResponse(payload);
                break;
            case 22:
                GroupEditHandler.handleResponse(payload);
                break;
        }
    }

    /**
     * Used for packets from any channel whose address is not the center server's. Values without a
     * case are dropped without effect.
     */
    public static void dispatchForwardMessage(byte subCmd, byte[] payload) {
        switch (subCmd) {
            case 2:
                ForwardConnectHandler.handleResponse(payload);
                break;
            case 102:
                SessionHandler.handleResponse(payload);
                break;
            case 101:
                SessionDataHandler.handleResponse(payload);
                break;
            case 3:
                try {
                    // Same pattern as the center result message: it is parsed once, and a failure
                    // is logged below without reaching a handler.
                    ForwardOuterClass.ForwardMsg resMsg = ForwardOuterClass.ForwardMsg.parseFrom(payload);
                    int idMsg = resMsg.getIdmsg();

                    switch (idMsg) {
                        case 1:
                            // idmsg 1 goes to ForwardFdHandler.handleForwardMsg, while a bare
                            // sub-command 6 reaches the same class through handleResponse.
                            ForwardFdHandler.handleForwardMsg(payload, resMsg);
                            break;
                        case 102:
                            // idmsg 102 and sub-command 102 both land in SessionHandler, one
                            // through handleForwardMsg and the other through handleResponse.
                            SessionHandler.handleForwardMsg(payload, resMsg);
                            break;
                        default:
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    LogUtils.logException(e);
                }
                break;
            case 6:
                ForwardFdHandler.handleResponse(payload);
                break;
        }
    }
}
