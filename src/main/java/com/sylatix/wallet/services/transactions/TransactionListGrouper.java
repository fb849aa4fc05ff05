/*
 * Groups transactions under their processing time, shown in the device's time zone, with the
 * newest key first. groupTransactionsByDate formats each timestamp with formatDate.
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
     * processing time, or one formatDate cannot parse, is dropped. Keys run to the second, so
     * only transactions from the same local second share a group.
     */
    public List<TransactionsListInfo> groupTransactionsByDate(List<TransactionInfo> transactions) {
        ArrayList<TransactionsListInfo> groups = new ArrayList<>();
        // Plain string order would sort by day of month first. The comparator parses each key and
        // compares instants instead. containsKey and put also go through it, so two keys match
        // only when they parse to the same instant.
        Map<String, List<TransactionInfo>> map = new TreeMap(new TransactionDateComparator("dd-MMM-yyyy HH:mm:ss"));
        if (transactions != null && !transactions.isEmpty()) {
            for (int i = 0; i < transactions.size(); i++) {
                if (transactions.get(i).getProcessingDateTime() != null) {
                    String date = formatDate(transactions.get(i).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss");
                    if (date != null) {
                        addToDateGroup(transactions.get(i), date, map);
                    }
                }
            }
            addGroups(map, groups);
        }
        return groups;
    }

    private void addGroups(Map<String, List<TransactionInfo>> map, List<TransactionsListInfo> groups) {
        // Entries come out in the TreeMap's order, so the result is newest first. Each group's
        // date is the key string, and its transactions are the map's own list.
        for (Map.Entry<String, List<TransactionInfo>> entry : map.entrySet()) {
            String key = entry.getKey();
            if (map.get(key) != null) {
                List<TransactionInfo> transactions = map.get(key);
                if (transactions != null && !transactions.isEmpty()) {
                    TransactionsListInfo listInfo = new TransactionsListInfo();
                    listInfo.setDate(key);
                    listInfo.setTransactions(transactions);
                    groups.add(listInfo);
                }
            }
        }
    }

    private void addToDateGroup(TransactionInfo info, String date, Map<String, List<TransactionInfo>> map) {
        if (map.containsKey(date)) {
            List<TransactionInfo> group = map.get(date);
            if (group != null) {
                group.add(info);
                // Every transaction in one group has the same key to the second, so the comparator
                // returns 0 for each pair. Collections.sort is stable, so the list keeps input
                // order.
                Collections.sort(group, new TransactionDateComparator("dd-MMM-yyyy HH:mm:ss"));
                map.put(date, group);
                return;
            }
            return;
        }
        // The first transaction for a key starts a one-element list, so every stored list is
        // non-empty.
        ArrayList group = new ArrayList();
        group.add(info);
        map.put(date, group);
    }

    // Converts a UTC processing timestamp into the given pattern in the device's time zone.
    protected String formatDate(String processingDateTime, String pattern) {
        if (processingDateTime != null) {
            try {
                // The input must match yyyyMMddHHmmss and is read as UTC; a mismatch is logged and
                // yields null. Locale.US keeps month abbreviations in English, so the comparator,
                // also Locale.US, can parse them back. For example, 14:30:00 UTC becomes 16:30:00
                // on a device at UTC+2.
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat localFormat = new SimpleDateFormat(pattern, Locale.US);
                Date date = utcFormat.parse(processingDateTime);
                localFormat.setTimeZone(TimeZone.getDefault());
                return localFormat.format(date);
            } catch (ParseException e) {
                Logger.error(TAG, "formatDate()", e.getMessage(), e);
            }
        }
        return null;
    }

    // Orders dates newest first.
    private class TransactionDateComparator implements Comparator<Object> {
        private String pattern = "";

        TransactionDateComparator(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public int compare(Object first, Object second) {
            // The comparator takes Object so it can order both the map's String keys and the
            // TransactionInfo items in a group. A TransactionInfo is first formatted through
            // formatDate, and anything else through toString. Both are parsed in the default
            // zone, the same zone formatDate writes in.
            Date firstDate;
            Date secondDate;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.pattern, Locale.US);
                if (first instanceof TransactionInfo) {
                    firstDate = simpleDateFormat.parse(formatDate(((TransactionInfo) first).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss"));
                } else {
                    firstDate = simpleDateFormat.parse(first.toString());
                }
                if (second instanceof TransactionInfo) {
                    secondDate = simpleDateFormat.parse(formatDate(((TransactionInfo) second).getProcessingDateTime(), "dd-MMM-yyyy HH:mm:ss"));
                } else {
                    secondDate = simpleDateFormat.parse(second.toString());
                }
                // The arguments are swapped so the later instant sorts first. A ParseException is
                // logged and treated as equal.
                return Long.compare(secondDate.getTime(), firstDate.getTime());
            } catch (ParseException e) {
                Logger.error(TransactionListGrouper.TAG, "TransactionDateComparator()", e.getMessage(), e);
                return 0;
            }
        }
    }
}
