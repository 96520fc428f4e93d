// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the base of the
// generated database holders. The stand-in finds tables from the models' annotations, so a holder
// only names its module's databases.
package com.raizlabs.android.dbflow.config;

public class DatabaseHolder {
}
