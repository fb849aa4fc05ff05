/*
 * Groups transactions under their processing time, shown in the device's time zone, with the
 * newest key first. groupTransactionsByDate formats each timestamp with formatDate2.
 * addToDateGroup files the transaction under that string in a TreeMap, and addGroups turns each
 * entry into a TransactionsListInfo. TransactionDateComparator sets both the key order and the
 * order inside each list by parsing the strings back into dates. Keys and comparator must
 * therefore share one pattern.
 */
package com.sylatix.wallet.services.transactions;

import com.sylatix.wallet.services.info.TransactionInfo;
import com.sylatix.wallet.services.info.TransactionsListInfo;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class TransactionListGrouper {

    private static final String TAG = "com.sylatix.wallet.services.e.\u01c3";

    /**
     * The result is never null: null or empty input gives an empty list. A transaction with no
     * processing time, or one formatDate2 cannot parse, is dropped. Keys run to the second, so
     * only transactions from the same local second share a group.
     */
    public List<TransactionsListInfo> groupTransactionsByDate(List<TransactionInfo> list) {
        ArrayList<TransactionsListInfo> list2 = new ArrayList<>();
        // Plain string order would sort by day of month first. The comparator parses each key and
        // compares instants instead. containsKey and put also go through it, so two keys match
        // only when they parse to the same instant.
        Map<String, List<TransactionInfo>> map = new TreeMap(new TransactionDateComparator("dd-MMM-yyyy HH:mm:ss"));
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProcessingDateTime() != null) {
                    String date = formatDate2(list.get(i).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss");
                    if (date != null) {
                        addToDateGroup(list.get(i), date, map);
                    }
                }
            }
            addGroups(map, list2);
        }
        return list2;
    }

    private void addGroups(Map<String, List<TransactionInfo>> map, List<TransactionsListInfo> list) {
        // Entries come out in the TreeMap's order, so the result is newest first. Each group's
        // date is the key string, and its transactions are the map's own list.
        for (Map.Entry<String, List<TransactionInfo>> entry : map.entrySet()) {
            String key = entry.getKey();
            if (map.get(key) != null) {
                List<TransactionInfo> list2 = map.get(key);
                if (list2 != null && !list2.isEmpty()) {
                    TransactionsListInfo listInfo = new TransactionsListInfo();
                    listInfo.setDate(key);
                    listInfo.setTransactions(list2);
                    list.add(listInfo);
                }
            }
        }
    }

    private void addToDateGroup(TransactionInfo info, String str, Map<String, List<TransactionInfo>> map) {
        if (map.containsKey(str)) {
            List<TransactionInfo> list = map.get(str);
            if (list != null) {
                list.add(info);
                // Every transaction in one group has the same key to the second, so the comparator
                // returns 0 for each pair. Collections.sort is stable, so the list keeps input
                // order.
                Collections.sort(list, new TransactionDateComparator("dd-MMM-yyyy HH:mm:ss"));
                map.put(str, list);
                return;
            }
            return;
        }
        // The first transaction for a key starts a one-element list, so every stored list is
        // non-empty.
        ArrayList arrayList = new ArrayList();
        arrayList.add(info);
        map.put(str, arrayList);
    }

    // Converts a UTC processing timestamp into the given pattern in the device's time zone.
    protected String formatDate2(String str, String str2) {
        if (str != null) {
            try {
                // The input must match yyyyMMddHHmmss and is read as UTC; a mismatch is logged and
                // yields null. Locale.US keeps month abbreviations in English, so the comparator,
                // also Locale.US, can parse them back. For example, 14:30:00 UTC becomes 16:30:00
                // on a device at UTC+2.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(str2, Locale.US);
                Date parse = simpleDateFormat.parse(str);
                simpleDateFormat2.setTimeZone(TimeZone.getDefault());
                return simpleDateFormat2.format(parse);
            } catch (ParseException e) {
                Logger.error(TAG, "formatDate()", e.getMessage(), e);
            }
        }
        return null;
    }

    // Orders dates newest first.
    private class TransactionDateComparator implements Comparator<Object> {
        private String pattern = "";

        TransactionDateComparator(String str) {
            this.pattern = str;
        }

        @Override
        public int compare(Object obj, Object obj2) {
            // The comparator takes Object so it can order both the map's String keys and the
            // TransactionInfo items in a group. A TransactionInfo is first formatted through
            // formatDate2, and anything else through toString. Both are parsed in the default
            // zone, the same zone formatDate2 writes in.
            Date date;
            Date date2;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.pattern, Locale.US);
                if (obj instanceof TransactionInfo) {
                    date = simpleDateFormat.parse(formatDate2(((TransactionInfo) obj).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss"));
                } else {
                    date = simpleDateFormat.parse(obj.toString());
                }
                if (obj2 instanceof TransactionInfo) {
                    date2 = simpleDateFormat.parse(formatDate2(((TransactionInfo) obj2).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss"));
                } else {
                    date2 = simpleDateFormat.parse(obj2.toString());
                }
                // The arguments are swapped so the later instant sorts first. A ParseException is
                // logged and treated as equal.
                return Long.compare(date2.getTime(), date.getTime());
            } catch (ParseException e) {
                Logger.error(TransactionListGrouper.TAG, "TransactionDateComparator()", e.getMessage(), e);
                return 0;
            }
        }
    }
}
