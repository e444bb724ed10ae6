/*
 * Lists the neighbouring cell table's column names, which CCContentProvider uses as the allowed
 * projection for neighbourCell and neighbourCell/# queries; if a requested column is missing from
 * this array, the query returns null.
 */
package com.tallenex.customerconnectsdk.db;

import android.provider.BaseColumns;

/**
 * Defines column names of Neighbour Cell table
 */
public class NeighbouringCellColumns implements BaseColumns {
	public final static String[] columns = {_ID, "test_id", "pre_field",
			"service_collection_time", "mcc", "mnc",
			"lac", "tac", "cell_id", "nci",
			"global_cell_id", "network_operator",
			"arfcn", "earfcn", "uarfcn", "nr_arfcn",
			"bsic", "psc", "pci", "bandwidth",
			"cell_type",
			"rssi",
			"rxLev",
			"rxQual",
			"rscp",  //UMTS
			"ecNo",  //UMTS
			"rsrp", //LTE and 5G
			"rsrq", //LTE and 5G
			"snr", //LTE and 5G
			"cqi", //LTE and 5G
			"timing_advance", //GSM and LTE
			"csi_rsrp",  // 5G
			"csi_rsrq",  // 5G
			"csi_snr", // 5G
			"ss_rsrp", // 5G
			"ss_rsrq", // 5G
			"ss_snr" // 5G
	};
}
