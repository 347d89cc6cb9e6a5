/*
 * Stand-in for the product's center server (accounts, groups, devices, connect certificates) and
 * the registry of the remote computers being controlled. Part of StandInServers.
 */
package stubs.server;

import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import juejin.android.todesk.proto.Center;

final class CenterServer {

    static final class Account {
        String password;
        final String nickname;
        final String regdate;
        final String enddate;
        final Map<Integer, String> groups = new LinkedHashMap<>();
        final Map<String, Center.AddMachine> machines = new LinkedHashMap<>();

        Account(String password, String nickname) {
            this.password = password;
            this.nickname = nickname;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Calendar now = Calendar.getInstance();
            regdate = day.format(now.getTime());
            now.add(Calendar.YEAR, 1);
            enddate = day.format(now.getTime());
        }
    }

    static final class Host {
        final String password;
        volatile boolean online;
        volatile boolean inSession;

        Host(String password, boolean online) {
            this.password = password;
            this.online = online;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> clientIds = new HashMap<>();
    final Map<String, Host> hosts = new ConcurrentHashMap<>();
    private final Map<String, String> certificates = new ConcurrentHashMap<>();
    private final Set<StandInServers.Link> links = ConcurrentHashMap.newKeySet();
    private int nextFd = 1;
    private int nextGroupId = 1;
    final Set<Integer> loginFds = ConcurrentHashMap.newKeySet();
    volatile int breaks;
    private boolean holdLogins;

    void serve(StandInServers.Link link) throws IOException {
        links.add(link);
        Account account = null; // the user logged in on this link
        try {
            while (link.read()) {
                synchronized (this) {
                    account = answer(link, account);
                }
            }
        } finally {
            links.remove(link);
        }
    }

    private Account answer(StandInServers.Link link, Account account) throws IOException {
        byte[] p = link.payload;
        switch (link.cmd) {
            case 1: {
                while (holdLogins) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                Center.Login login = Center.Login.parseFrom(p);
                String id = clientIds.get(login.getPcname());
                if (id == null) {
                    id = String.valueOf(100000001 + clientIds.size());
                    clientIds.put(login.getPcname(), id);
                }
                Center.LoginResult result = Center.LoginResult.newBuilder().setFdnum(newFd()).setId(id).build();
                loginFds.add(result.getFdnum());
                link.send(2, result.toByteArray());
                return account;
            }
            case 3: {
                String phone = Center.PhoneCode.parseFrom(p).getPhonenum();
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                // stands in for the SMS or e-mail
                System.out.println("[stand-in] 验证码 " + phone + ": " + code);
                return result(link, 6, 0, "验证码已发送", account);
            }
            case 4: {
                Center.UserReg reg = Center.UserReg.parseFrom(p);
                if (!reg.getPhonecode().equals(codes.get(reg.getPhonenum()))) {
                    return result(link, 3, 1, "验证码错误", account);
                }
                if (accounts.containsKey(reg.getPhonenum())) {
                    return result(link, 3, 2, "该账号已注册", account);
                }
                codes.remove(reg.getPhonenum());
                accounts.put(reg.getPhonenum(), new Account(reg.getPassword(), reg.getUsername()));
                return result(link, 3, 0, "注册成功", account);
            }
            case 5: {
                Center.UserLogin login = Center.UserLogin.parseFrom(p);
                Account a = accounts.get(login.getPhonenum());
                if (a == null || !a.password.equals(login.getPassword())) {
                    return result(link, 5, 1, "账号或密码错误", account);
                }
                Center.UserLoginResult.Builder r = Center.UserLoginResult.newBuilder()
                        .setNickname(a.nickname).setEnddata(a.enddate).setRegdata(a.regdate);
                for (Center.AddMachine m : a.machines.values()) {
                    r.addMachines(withOnline(m));
                }
                for (Map.Entry<Integer, String> g : a.groups.entrySet()) {
                    r.addGroups(Center.EditGroup.newBuilder().setGroupid(g.getKey()).setGroupname(g.getValue()));
                }
                link.send(16, r.build().toByteArray());
                return a;
            }
            case 6:
                return result(link, 4, 0, "已退出登录", null);
            case 7: {
                Center.AddMachine m = Center.AddMachine.parseFrom(p);
                if (account == null) {
                    return result(link, 9, 1, "请先登录", null);
                }
                if (account.machines.containsKey(m.getId())) {
                    return result(link, 9, 2, "该设备已添加", account);
                }
                account.machines.put(m.getId(), m);
                return send(link, 13, withOnline(m), account);
            }
            case 9: {
                Center.Connect connect = Center.Connect.parseFrom(p);
                Host host = hosts.get(connect.getId());
                if (host == null) {
                    return result(link, 7, 1, "设备不存在", account);
                }
                if (!host.online) {
                    return result(link, 7, 2, "设备不在线", account);
                }
                String cer = UUID.randomUUID().toString();
                certificates.put(cer, connect.getId());
                return send(link, 7, Center.ConnectResult.newBuilder().setServer(StandInServers.HOST)
                        .setPort(StandInServers.relayPort()).setCer(cer).build(), account);
            }
            case 17: {
                Center.AddGroup g = Center.AddGroup.parseFrom(p);
                if (account == null) {
                    return result(link, 18, 1, "请先登录", null);
                }
                int id = nextGroupId++;
                account.groups.put(id, g.getGroupname());
                return send(link, 18, g.toBuilder().setGroupid(id).build(), account);
            }
            case 18: {
                int id = Center.DelGroup.parseFrom(p).getGroupid();
                if (account == null || account.groups.remove(id) == null) {
                    return result(link, 19, 1, "分组不存在", account);
                }
                account.machines.values().removeIf(m -> m.getGroupid() == id);
                return send(link, 19, Center.DelGroup.newBuilder().setGroupid(id).build(), account);
            }
            case 19: {
                Center.EditGroup g = Center.EditGroup.parseFrom(p);
                if (account == null || !account.groups.containsKey(g.getGroupid())) {
                    return result(link, 22, 1, "分组不存在", account);
                }
                account.groups.put(g.getGroupid(), g.getGroupname());
                return send(link, 22, g, account);
            }
            case 21: {
                Center.DelMachine d = Center.DelMachine.parseFrom(p);
                if (account == null || account.machines.remove(d.getId()) == null) {
                    return result(link, 17, 1, "设备不存在", account);
                }
                return send(link, 17, d, account);
            }
            case 22: {
                Center.EditMachine e = Center.EditMachine.parseFrom(p);
                if (account == null || !account.machines.containsKey(e.getId())) {
                    return result(link, 21, 1, "设备不存在", account);
                }
                account.machines.put(e.getId(), Center.AddMachine.newBuilder().setId(e.getId()).setPass(e.getPass())
                        .setMark(e.getMark()).setGroupid(e.getGroupid()).setText(e.getText()).build());
                return send(link, 21, e, account);
            }
            case 23: {
                Center.Changepass c = Center.Changepass.parseFrom(p);
                if (!c.getPhonecode().equals(codes.get(c.getPhonenum()))) {
                    return result(link, 23, 1, "验证码错误", account);
                }
                Account a = accounts.get(c.getPhonenum());
                if (a == null) {
                    return result(link, 23, 2, "账号不存在", account);
                }
                codes.remove(c.getPhonenum());
                a.password = c.getPassword();
                return result(link, 23, 0, "密码修改成功", account);
            }
            default: // 15 ClientBreak: a heartbeat needs no answer
                if (link.cmd == 15) {
                    breaks++;
                }
                return account;
        }
    }

    private static Account result(StandInServers.Link link, int idmsg, int code, String msg, Account account)
            throws IOException {
        return send(link, 12, Center.ResultMsg.newBuilder().setIdmsg(idmsg).setCode(code).setMsg(msg).build(), account);
    }

    private static Account send(StandInServers.Link link, int cmd, MessageLite message, Account account)
            throws IOException {
        link.send(cmd, message.toByteArray());
        return account;
    }

    private Center.AddMachine withOnline(Center.AddMachine m) {
        Host host = hosts.get(m.getId());
        return m.toBuilder().setOnline(host != null && host.online ? 1 : 0).build();
    }

    synchronized void holdLogins(boolean hold) {
        holdLogins = hold;
        notifyAll();
    }

    synchronized int newFd() {
        return nextFd++;
    }

    /** The device id a certificate was issued for; each certificate is good for one link. */
    String takeCertificate(String cer) {
        return cer.isEmpty() ? null : certificates.remove(cer);
    }

    void addHost(String id, String password, boolean online) {
        hosts.put(id, new Host(password, online));
        setOnline(id, online);
    }

    void setOnline(String id, boolean online) {
        hosts.get(id).online = online;
        byte[] push = Center.Tdonline.newBuilder().setId(id).setStatus(online ? 1 : 0).build().toByteArray();
        for (StandInServers.Link link : links) {
            try {
                link.send(24, push);
            } catch (IOException ignored) {
                // that client is gone
            }
        }
    }

    synchronized void addAccount(String phone, String password, String nickname) {
        accounts.put(phone, new Account(password, nickname));
    }

    synchronized int addGroup(String phone, String name) {
        int id = nextGroupId++;
        accounts.get(phone).groups.put(id, name);
        return id;
    }

    synchronized void addMachine(String phone, Center.AddMachine machine) {
        accounts.get(phone).machines.put(machine.getId(), machine);
    }

    synchronized String code(String phone) {
        return codes.get(phone);
    }

    synchronized String password(String phone) {
        Account a = accounts.get(phone);
        return a == null ? null : a.password;
    }

    synchronized List<Center.AddMachine> machines(String phone) {
        return new ArrayList<>(accounts.get(phone).machines.values());
    }

    void dropLinks() {
        for (StandInServers.Link link : links) {
            link.close();
        }
    }
}
