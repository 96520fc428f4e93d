/*
 * Wraps a list of ride-card history entries as a cache-loader result, with unknown JSON properties
 * skipped. getResult hands back the records field itself, not a copy. Equality and hashing depend
 * only on that list and ignore any state held by LoaderResult, following the canEqual pattern.
 */
package com.cytavel.userbundle.business.ridecard.renewals.model.entity;

import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RideCardRecord extends LoaderResult<RideCardHistory> {
    private ArrayList<RideCardHistory> records;

    public boolean canEqual(Object o) {
        return o instanceof RideCardRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RideCardRecord)) {
            return false;
        }
        RideCardRecord other = (RideCardRecord) o;
        // Asks the other object as well, so a subclass that overrides canEqual can refuse to equal
        // a plain RideCardRecord and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        ArrayList<RideCardHistory> thisRecords = getRecords();
        ArrayList<RideCardHistory> otherRecords = other.getRecords();
        // Two records with null lists are equal, while a null list never equals a non-null one,
        // not even an empty list.
        if (thisRecords == null ? otherRecords != null : !thisRecords.equals(otherRecords)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ArrayList<RideCardHistory> thisRecords = getRecords();
        return 59 + (thisRecords == null ? 0 : thisRecords.hashCode());
    }

    @Override
    public List getResult() {
        return records;
    }

    public ArrayList<RideCardHistory> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<RideCardHistory> records) {
        this.records = records;
    }
}
