/*
 * Declares the column properties of the `dns` table and resolves column names to them.
 * propertyByName quotes the given name and matches it against the five backtick-quoted column
 * names. The allColumns converter and the model adapter both look names up through it.
 * getAllColumns lists the same five columns in the order the adapter's INSERT statement binds
 * them.
 */
package com.cytavel.httpdns.dbflow;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class DnsColumns {
  /**
   * Lets a content provider turn a column name into a property through propertyByName, so an
   * unknown name throws IllegalArgumentException here too.
   */
  public static final BaseContentProvider.PropertyConverter allColumns = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return propertyByName(name);
    }
  };

  public static final Property<String> expiredTimeStringColumn = new Property<String>(DnsTable.class, "expiredTimeString");

  public static final Property<String> hostColumn = new Property<String>(DnsTable.class, "host");

  public static final Property<String> ipAddressColumn = new Property<String>(DnsTable.class, "ipAddress");

  public static final LongProperty expiredTimeColumn = new LongProperty(DnsTable.class, "expiredTime");

  public static final Property<Boolean> isUseExpiredColumn = new Property<Boolean>(DnsTable.class, "isUseExpired");

  /**
   * Builds a new array on each call; the order must stay in step with the column order of the
   * adapter's INSERT text.
   */
  public static final IProperty[] getAllColumns() {
    return new IProperty[]{expiredTimeStringColumn,hostColumn,ipAddressColumn,expiredTimeColumn,isUseExpiredColumn};
  }

  public static BaseProperty propertyByName(String fieldName) {
    // quoteIfNeeded adds backticks to a bare name, so both host and `host` reach the "`host`"
    // case; the match is case-sensitive, so Host falls to the default branch.
    switch (QueryBuilder.quoteIfNeeded(fieldName)) {
      case "`expiredTimeString`":
        return expiredTimeStringColumn;
      case "`host`":
        return hostColumn;
      case "`ipAddress`":
        return ipAddressColumn;
      case "`expiredTime`":
        return expiredTimeColumn;
      case "`isUseExpired`":
        return isUseExpiredColumn;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
