/*
 * Reorganises a server response so that each country appears once with all of its entries, sorted
 * by country, with priority countries first. arrangeServers copies flag and name data from
 * CountryList onto each group and its entries, collects every entry, keeps the first group per
 * country, sorts those groups, reattaches all entries whose country matches, and then reorders.
 * distinctByKey and isFirstSeen give the stream path its memory of seen keys, and countryKey and
 * compareByCountry supply the key and the order. The DataDTO passed in is modified and returned.
 */
package app.server;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bribevel.goalkeepervvpn.bean.CountryBean;
import com.bribevel.goalkeepervvpn.bean.NewDataJson.DataDTO;
import com.bribevel.goalkeepervvpn.bean.NewDataJson.DataDTO.NewServer;
import com.bribevel.goalkeepervvpn.bean.NewDataJson.DataDTO.NewServer.NewUseServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import app.util.CountryList;

public class ServerListProcessor {

    /**
     * Each call builds its own map, so a predicate serves a single pass; a key is accepted only
     * the first time it appears.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {

        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> isFirstSeen(seen, keyExtractor, t);

    }

    public static boolean isFirstSeen(Map seen, Function keyExtractor, Object t) {
        // putIfAbsent returns null only when the key was not yet present, so the check and the
        // insert happen as one step on the concurrent map.
        return seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }



    public static Object countryKey(NewServer s) {
        return s.getCountry();
    }

    public static int compareByCountry(NewServer a, NewServer b) {
        // String.compareTo is case-sensitive, so "US" sorts before "de".
        return a.getCountry().compareTo(b.getCountry());
    }


    public DataDTO arrangeServers(DataDTO serverList) {

        // Process the data list;

        List<String> priorityCountry = serverList.getPriorityCountry();
        List<NewServer> serverList1 = serverList.getServerList();
  /*
        设置国旗;
   */
        if (serverList1 != null && serverList1.size() > 0) {

            for (int i = 0; i < serverList1.size(); i++) {
                List<NewUseServer> proxyList = serverList1.get(i).getNewUseServers();
                CountryBean countryBean = CountryList.findCountry(serverList1.get(i).getCountry());
                if (countryBean != null && !"".equals(countryBean)) {
                    serverList1.get(i).setCountrys(countryBean.getCountrys());
                    serverList1.get(i).setCountryImage(countryBean.getCountryImage());
                    if (proxyList.size() > 0) {
                        for (int j = 0; j < proxyList.size(); j++) {
                            proxyList.get(j).setCountrys(countryBean.getCountrys());
                            // The entry's country is replaced with the CountryBean value; the
                            // case-insensitive match below compares it with the group country.
                            proxyList.get(j).setCountry(countryBean.getCountry());
                            proxyList.get(j).setCountryImage(countryBean.getCountryImage());
                            proxyList.get(j).setProcType(serverList1.get(i).getProcType());
                        }
                    }
                }
            }
        }


        List<NewServer> uniqueServers = new ArrayList<>();
        List<NewUseServer> allUseServers = new ArrayList<>();
        //Here we filter the new server list to hide the same country server
        List<NewServer> servers = serverList.getServerList();
        if (servers != null && servers.size() > 0) {

            for (int i = 0; i < servers.size(); i++) {
                List<NewUseServer> useServers = servers.get(i).getNewUseServers();
                // Entries of every group are collected, including groups dropped later as
                // duplicates of a country.
                for (int j = 0; j < useServers.size(); j++) {
                    allUseServers.add(useServers.get(j));
                }
            }
            // Below API 24 (no streams) the same first server per country is kept by a loop.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                servers.stream()
                        .filter(distinctByKey(server -> countryKey(server)))
                        .forEach(uniqueServers::add);
                uniqueServers.forEach(System.out::println);
            } else {
                Set<Object> countries = new HashSet<>();
                for (NewServer server : servers) {
                    if (countries.add(countryKey(server))) uniqueServers.add(server);
                }
            }
            Collections.sort(uniqueServers, (a, b) -> compareByCountry(a, b));
            for (int i = 0; i < uniqueServers.size(); i++) {
                uniqueServers.get(i).setExpanded(true);
                List<NewUseServer> matched = new ArrayList<>();
                for (int j = 0; j < allUseServers.size(); j++) {
                    NewUseServer useServer = allUseServers.get(j);
                    // Example: groups us(A), de(B), us(C) keep us and de, which sort to de, us,
                    // and us ends up with entries A and C.
                    if (uniqueServers.get(i).getCountry().equalsIgnoreCase(useServer.getCountry())) {
                        useServer.setExpanded(true);
                        matched.add(useServer);
                    }
                }
                uniqueServers.get(i).setNewUseServers(matched);
            }
        }

        // Move servers of priority countries to the front
        List<NewServer> orderedServers = new ArrayList<>();
        if (priorityCountry != null && priorityCountry.size() > 0) {
            for (int i = 0; i < uniqueServers.size(); i++) {
                String country = uniqueServers.get(i).getCountry();
                for (int j = 0; j < priorityCountry.size(); j++) {
                    // Priority groups follow the sorted order, not the order of priorityCountry:
                    // sorted de, jp, us with priority us, de gives de, us, jp.
                    if (country.toLowerCase().equals(priorityCountry.get(j).toLowerCase())) {
                        orderedServers.add(uniqueServers.get(i));
                    }
                }
            }
            for (int i = 0; i < uniqueServers.size(); i++) {
                String country = uniqueServers.get(i).getCountry();
                for (int j = 0; j < priorityCountry.size(); j++) {
                    if (country.toLowerCase().equals(priorityCountry.get(j).toLowerCase())) {
                        // Removing shifts later items left, so i steps back to revisit the same
                        // index, and break stops comparing the removed group.
                        uniqueServers.remove(uniqueServers.get(i));
                        i--;
                        break;
                    }
                }
            }
        }
        // Without priority countries, this is the sorted list unchanged.
        orderedServers.addAll(uniqueServers);

        serverList.setServerList(orderedServers);
        return serverList;
    }

}
