package co.solvario.aichain.hotel.model;

/**
 * The "dt_created" object, e.g. {"date": "2019-01-31 10:15:00.000"}; the app reads none of it.
 */
public class DtCreated {
}
