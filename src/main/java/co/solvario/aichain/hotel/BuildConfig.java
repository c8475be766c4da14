package co.solvario.aichain.hotel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.solvario.aichain.hotel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "2.3";
  public static final String splinter5 = "/hotelv1/getHotelProfile";
  public static final String splinteraich ="http://api-node.example";
  public static final String splinter = "http://203.0.113.10:28086";
  public static final String splinter19 = "/hotelv1/23h47351";
  public static final String splinter13 = "/hotelv1/21h46291";
  public static final String splinter12 = "/hotelv1/87878";
  public static final String splinter17 = "/zid_and/zebiidv1/1489715";
  public static final String splinter18 = "/BlzidAichain/169684";
  public static final String splinter16 = "http://203.0.113.20:8989";
  public static final String splinter15 = "/face";
  public static final String splinter14 = "/hotelv1/hotelCheckin2";
  public static final String splinter20 = "/hotelv1/roomOccupancyStatus";
  public static final String splinter1 = "/hotelv1/hotelMobileLogin";
  public static final String splinter2 = "/hotelv1/getMissedCallStatus";
  public static final String splinter3 = "/hotelv1/getDashboardStats";
  public static final String splinter4 = "/hotelv1/hotelOccupiedRooms ";
  public static final String splinter6 = "/hotelv1/hotelCheckOut";
  public static final String splinter7 = "/hotelv1/hotelCheckin3";
  public static final String splinter8 = "/hotelv1/hotelCheckin1";
  public static final String splinter9 = "/hotelv1/raiseConcern";
  public static final String splinter10 = "/hotelv1/changeRoomNumber";
  public static final String splinter11 = "/hotelv1/postHotelDeviceDetails ";
  public static final String splinter21 = "/hotelv1/authenticate2";
}
