/*
 * Wraps a deserialized list of TimesCardHistory entries as a LoaderResult, and getResult hands
 * that same list to the loader. Equality and hashing depend only on the records list, using the
 * canEqual pattern so that a subclass can refuse to equal a plain instance.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimesCardRecord extends LoaderResult<TimesCardHistory> {
    private ArrayList<TimesCardHistory> records;

    /**
     * A subclass overriding this can reject plain TimesCardRecord instances, which keeps equals
     * symmetric across the hierarchy.
     */
    public boolean canEqual(Object other) {
        return other instanceof TimesCardRecord;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TimesCardRecord)) {
            return false;
        }
        TimesCardRecord record = (TimesCardRecord) other;
        // Asks the other object, not this one, so that a subclass's stricter canEqual takes effect
        // in either call order.
        if (!record.canEqual(this)) {
            return false;
        }
        ArrayList<TimesCardHistory> thisRecords = getRecords();
        ArrayList<TimesCardHistory> otherRecords = record.getRecords();
        // A null list equals only another null list; otherwise ArrayList.equals compares the
        // entries element by element.
        if (thisRecords == null ? otherRecords != null : !thisRecords.equals(otherRecords)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ArrayList<TimesCardHistory> thisRecords = getRecords();
        // Example: null records hash to 59, and an empty list (whose hashCode is 1) hashes to 60.
        return 59 + (thisRecords == null ? 0 : thisRecords.hashCode());
    }

    @Override
    public List<TimesCardHistory> getResult() {
        return records;
    }

    public ArrayList<TimesCardHistory> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<TimesCardHistory> records) {
        this.records = records;
    }
}
