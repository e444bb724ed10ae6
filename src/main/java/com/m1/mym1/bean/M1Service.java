/*
 * Describes one service line, with equality and hashing based only on id, so instances with the
 * same id match in sets and maps whatever their other fields hold. ServiceType maps its constants
 * to the strings that NavAccount compares service types against. SaLayout offers a lenient lookup
 * by name.
 */
package com.m1.mym1.bean;

import java.io.Serializable;
import java.util.Objects;

public class M1Service extends AbstractBean implements Serializable{

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The exact-class check means a subclass instance never equals an M1Service.
		if (o == null || M1Service.class != o.getClass())
			return false;
		M1Service service = (M1Service) o;
		return Objects.equals(id, service.id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	public static enum ServiceType{
		GSM("GSM"), MBB("MBB"), HBB("HBB"), FIXED_VOICE("FixedVoice");

		private String value;
		private ServiceType(String value){
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
	
	/**
	 * Copies all fields of the given service into a new instance.
	 */
	public M1Service clone(M1Service other){
		M1Service clone = new M1Service();
		clone.id = other.id;
		clone.type = other.type;
		clone.name = other.name;
		clone.theme = other.theme;
		clone.salayout = other.salayout;
		clone.activated = other.activated;
		return clone;
	}
	
	public String id;
	public String type;
	public String name;
	public String theme;
	public String salayout;
	public boolean activated;


    public enum SaLayout {
        DEFAULT,
        SUNSHINE,
        ;

        /**
         * Matches names ignoring case; null or unknown names give DEFAULT, e.g. "sunshine" gives
         * SUNSHINE and "x" gives DEFAULT.
         */
        public static SaLayout fromName(String name) {
            for (SaLayout layout:SaLayout.values()){
                if (layout.name().equalsIgnoreCase(name)){
                    return layout;
                }
            }

            return DEFAULT;
        }
    }
}
