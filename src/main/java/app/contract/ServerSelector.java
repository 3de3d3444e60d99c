/*
 * Builds ping-sorted server lists from a JSON payload and picks one server to store as the current
 * selection. loadServers either parses and stores the payload or, given "-1", reuses
 * SixApp.getDataDto(), then refills the shared static lists SixApp.freeServerList, vipServerList
 * and premiumServerList. selectServer reads those lists, so loadServers must have filled them
 * first, and it writes its pick into preferences through saveServer.
 */
package app.contract;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.PrefsUtils;

public class ServerSelector {
    /**
     * Any exception, such as malformed JSON or a null server list, is swallowed; a failure partway
     * through the loop keeps the entries added so far.
     */
    public static void loadServers(String s) {
        try {
            NewDataJson.DataDTO server;
            if ("-1".equals(s)) {
                server = SixApp.getDataDto();
            } else {
                // The raw JSON is stored under "getDatajson" before parsing, so a payload that
                // then fails to parse is still stored.
                PrefsUtils.put(SixApp.appContext, "getDatajson", s);
                Gson gson = new Gson();
                server = gson.fromJson(s, NewDataJson.DataDTO.class);
            }
            List<NewDataJson.DataDTO.NewServer> serverList = server.getServerList();
            // Clearing all three lists first makes each call replace the previous result rather
            // than append to it.
            SixApp.freeServerList.clear();
            SixApp.vipServerList.clear();
            SixApp.premiumServerList.clear();
            for (NewDataJson.DataDTO.NewServer newServer : serverList) {
                List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = newServer.getNewUseServers();
                for (NewDataJson.DataDTO.NewServer.NewUseServer proc : newUseServers) {
                    // Every entry with a non-null procType goes into freeServerList, so that list
                    // holds all the others; "1" is also added to vipServerList and "2" to
                    // premiumServerList. Example: procTypes "0", "1", "2" give sizes 3, 1, 1.
                    // Entries with a null procType are dropped.
                    if (proc.getProcType() != null){
                        SixApp.freeServerList.add(proc);
                        if (proc.getProcType().equals("1")){
                            SixApp.vipServerList.add(proc);
                        }else if (proc.getProcType().equals("2")){
                            SixApp.premiumServerList.add(proc);
                        }
                    }

                }
            }
            // sortByPing checks for an empty list itself, so these guards only skip the call.
            if (SixApp.freeServerList.size()>0){
                sortByPing(SixApp.freeServerList);
            }
            if (SixApp.vipServerList.size()>0){
                sortByPing(SixApp.vipServerList);
            }
            if (SixApp.premiumServerList.size()>0){
                sortByPing(SixApp.premiumServerList);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Runs only while connectionState is 0. The parseInt call is outside the try, so a non-numeric
     * types throws to the caller.
     */
    public static void selectServer(String types) {
        // When connectionState is not 0, nothing is stored, not even the types preference.
        if (SixApp.connectionState == 0) {
            PrefsUtils.put(SixApp.appContext, "types", Integer.parseInt(types));
            try {
                NewDataJson.DataDTO newPriorityCountry = SixApp.getDataDto();
                // With no priority countries, the lowest-ping free server is saved; otherwise the
                // first entry of the first server group in the parsed data is saved, without
                // regard to ping order.
                if (types.equals("0")) {
                    if (newPriorityCountry.getPriorityCountry() == null || newPriorityCountry.getPriorityCountry().size() <= 0) {
                        saveServer(SixApp.freeServerList.get(0));
                    } else {
                        saveServer(newPriorityCountry.getServerList().get(0).getNewUseServers().get(0));
                    }
                } else if (types.equals("1")) {
                    // Falls back to the lowest-ping VIP server when there are no priority
                    // countries or the first server group has no entries; an empty vipServerList
                    // throws here and is caught below.
                    if (newPriorityCountry.getPriorityCountry() == null || newPriorityCountry.getPriorityCountry().size()<=0||newPriorityCountry.getServerList().get(0).getNewUseServers()==null) {

                        saveServer(SixApp.vipServerList.get(0));

                    } else {
                        List<NewDataJson.DataDTO.NewServer.NewUseServer> newVipServers = SixApp.vipServerList;
                        if (newVipServers != null && newVipServers.size() > 0) {

                            // Servers are walked in ping order and priority countries inside that,
                            // so the fastest server matching any listed country wins. Example: VIP
                            // list [DE 20ms, US 40ms] with priorities [us, de] saves DE, not US.
                            for (int i = 0; i < SixApp.vipServerList.size(); i++) {
                                for (int j = 0; j < newPriorityCountry.getPriorityCountry().size(); j++) {
                                    // The country is lowercased before comparing. The first match
                                    // is saved; with none, the first server of the list.
                                    if (SixApp.vipServerList.get(i).getCountry().toLowerCase().equals(newPriorityCountry.getPriorityCountry().get(j))) {
                                        saveServer(SixApp.vipServerList.get(i));
                                        return;
                                    } else if (i == SixApp.vipServerList.size() - 1 && j == newPriorityCountry.getPriorityCountry().size() - 1) {
                                        saveServer(SixApp.vipServerList.get(0));

                                    }
                                }
                            }

                        }

                    }
                } else if (types.equals("2")) {
                    // Same selection as type "1", applied to premiumServerList.
                    if (newPriorityCountry.getPriorityCountry() == null || newPriorityCountry.getPriorityCountry().size()<=0||newPriorityCountry.getServerList().get(0).getNewUseServers()==null) {
                        saveServer(SixApp.premiumServerList.get(0));
                    } else {
                        List<NewDataJson.DataDTO.NewServer.NewUseServer> newUnlimitedServers = SixApp.premiumServerList;
                        if (newUnlimitedServers != null && newUnlimitedServers.size() > 0) {

                            for (int i = 0; i < SixApp.premiumServerList.size(); i++) {
                                for (int j = 0; j < newPriorityCountry.getPriorityCountry().size(); j++) {
                                    if (SixApp.premiumServerList.get(i).getCountry().toLowerCase().equals(newPriorityCountry.getPriorityCountry().get(j))) {
                                        saveServer(SixApp.premiumServerList.get(i));
                                        return;
                                    } else if (i == SixApp.premiumServerList.size() - 1 && j == newPriorityCountry.getPriorityCountry().size() - 1) {
                                        saveServer(SixApp.premiumServerList.get(0));
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Index and null errors from empty lists end here, so nothing is saved, while the
                // types preference written above remains.
                e.printStackTrace();
            }
        }
    }


    /**
     * Sorts the list in place by ascending ping, parsed as an integer; a pair where either ping is
     * null or empty compares as equal, and a non-numeric ping throws NumberFormatException out of
     * the sort.
     */
    public static void sortByPing(List<NewDataJson.DataDTO.NewServer.NewUseServer> mList) {
        if (mList.size() > 0) {
            // 按 ping 从小到大排序
            Collections.sort(mList, new Comparator<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                //重写compare方法进行排序
                @Override
                public int compare(NewDataJson.DataDTO.NewServer.NewUseServer o1, NewDataJson.DataDTO.NewServer.NewUseServer o2) {
                    if (o1.getPing() != null && o2.getPing() != null && !"".equals(o1.getPing())&&!"".equals(o2.getPing())) {
                        // Example: pings "30" and "120" give -90, so the first entry sorts before
                        // the second.
                        if (Integer.parseInt(o1.getPing()) - Integer.parseInt(o2.getPing()) > 0) {
                            return 1;
                        } else if (Integer.parseInt(o1.getPing()) - Integer.parseInt(o2.getPing()) < 0) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Overwrites the current-server preference keys with this server's fields; a null certificate
     * or cversion is stored as an empty string, and every other field is stored as returned.
     */
    public static void saveServer(NewDataJson.DataDTO.NewServer.NewUseServer server) {

        PrefsUtils.put(SixApp.appContext, "img", server.getCountryImage());
        PrefsUtils.put(SixApp.appContext, "name", server.getCity());
        PrefsUtils.put(SixApp.appContext, "certificate", server.getCertificate() == null ? "" : server.getCertificate());
        // String.valueOf turns the version into text, so the "Cversion" key always holds a string.
        String cversion = server.getCversion() == null ? null : String.valueOf(server.getCversion());
        if (cversion != null) {
            PrefsUtils.put(SixApp.appContext, "Cversion", cversion);
        }else {
            PrefsUtils.put(SixApp.appContext, "Cversion", "");
        }
        PrefsUtils.put(SixApp.appContext, "port", server.getPort());
        PrefsUtils.put(SixApp.appContext, "ip", server.getIp());
        PrefsUtils.put(SixApp.appContext, "type", server.getProcType());
        PrefsUtils.put(SixApp.appContext, "country", server.getCountry());
    }
}
