package fenronor.mobility.internal;

import fenronor.pd.service.Barometer;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the service status report and passes each of its parts to a {@link ReportSink}.
 */
public final class StatusReporter {

    StatusReporter() {}

    public static void report(MobilityService mobilityService,
                              ReportSink sink,
                              MobilityState mobilityState,
                              LocationRecord locationRecord,
                              String featuresFilterStatus,
                              DrivingDetector drivingDetector,
                              ClockState clockState,
                              Barometer barometer,
                              int movesCount,
                              String lastObHistory,
                              AddressResolver addressResolver,
                              ActivityClassifier activityClassifier,
                              LocationSourceInfo locationSourceInfo,
                              MetaStateManager metaStateManager,
                              POI currentPOI,
                              String pointingForReport,
                              SensorManager sensorManager,
                              CoverageIndex coverageIndex,
                              ArrayList fourAltitude) {
        sink.i(decodeString(0, '\u0000', 21).intern() + mobilityState.isActive);
        if (mobilityState.mode == 1) {
            if (mobilityState.sampleCount == 0) {
                double stabilizing = (SystemClock.elapsedRealtime() - mobilityState.startTime) / 1000;
                sink.i(decodeString(21, '\u0000', 10).intern() + String.valueOf(stabilizing) + decodeString(31, '\u2cf8', 9).intern() + mobilityState.isActive);
                mobilityState.sampleCount = 1;
            }
        }
        String status = featuresFilterStatus + decodeString(40, '\u0000', 1).intern() + MobilityService.h_2 + decodeString(40, '\u0000', 1).intern() + movesCount + decodeString(40, '\u0000', 1).intern() + MobilityService.g / 1000L + decodeString(40, '\u0000', 1).intern() + (System.currentTimeMillis() - MobilityService.l_2) / 1000L / (MobilityService.h_2 == 0 ? 1 : MobilityService.h_2);
        sink.l(status);
        sink.c(locationRecord.I);
        sink.c(decodeString(41, '\ud3b5', 2).intern() + MobilityService.x + decodeString(43, '\u5363', 3).intern() + MobilityService.y + decodeString(46, '\u6ec7', 4).intern() + locationRecord.a + decodeString(50, '\u0000', 5).intern() + locationRecord.at + decodeString(55, '\u0000', 5).intern() + locationRecord.d + decodeString(60, '\u0000', 5).intern() + locationRecord.B);
        sink.b(mobilityState.lastFixTime);
        sink.c(mobilityState.lastLat, mobilityState.lastLng, mobilityState.distance);
        sink.c(mobilityState.lastLat, mobilityState.lastLng, mobilityState.distance);
        sink.d((long) locationRecord.au);
        sink.d(decodeString(65, '\u0000', 1).intern() + drivingDetector.getHitCount() + decodeString(66, '\u0000', 2).intern() + clockState.H() + decodeString(68, '\u108d', 4).intern() + (long) clockState.J() + decodeString(72, '\u0000', 4).intern() + clockState.Q() + decodeString(76, '\u0000', 9).intern() + clockState.M());
        sink.c((long) locationRecord.av);
        sink.a((long) drivingDetector.getActiveCount());
        sink.a(decodeString(85, '\u0000', 9).intern() + mobilityState.isCharging + decodeString(94, '\u0000', 13).intern() + clockState.P() + decodeString(107, '\u0000', 3).intern() + locationRecord.bK + decodeString(110, '\u4cd3', 4).intern() + locationRecord.cy);
        sink.b(locationRecord.X);
        sink.d(locationRecord.T);
        sink.a(locationRecord.an);
        sink.e((System.currentTimeMillis() - locationRecord.al) / 1000L);
        sink.e(locationRecord.U);
        sink.i(locationRecord.U);
        sink.d(clockState.h());
        sink.j(decodeString(114, '\u6029', 10).intern() + clockState.o() + decodeString(124, '\u0000', 9).intern() + (float) Barometer.c() + decodeString(133, '\u44ac', 3).intern() + (float) Barometer.a + decodeString(136, '\ue532', 3).intern() + Barometer.b);
        sink.m(decodeString(139, '\u5fbe', 8).intern() + mobilityState.cellId + decodeString(147, '\u0000', 6).intern() + clockState.k() + decodeString(153, '\u0000', 6).intern() + (int) clockState.G() / 1000 + decodeString(159, '\u13ad', 8).intern() + clockState.r());
        sink.k(decodeString(167, '\u0000', 7).intern() + locationRecord.bx + decodeString(174, '\u0b7a', 7).intern() + locationRecord.bz + decodeString(181, '\u0000', 10).intern() + movesCount);
        sink.e(decodeString(191, '\uc46d', 14).intern() + mobilityState.jitter + decodeString(205, '\ue21d', 12).intern() + clockState.L() + decodeString(217, '\u2a7f', 6).intern() + clockState.O());
        sink.b(decodeString(223, '\u0000', 10).intern() + locationRecord.ad + decodeString(233, '\u3a77', 14).intern() + locationRecord.ag);
        sink.n(lastObHistory + decodeString(247, '\u0000', 9).intern() + locationRecord.ao);
        SystemClock.elapsedRealtime();
        sink.g(decodeString(256, '\u0000', 6).intern() + mobilityState.isIdle + decodeString(262, '\u0000', 11).intern() + mobilityState.hasFix + decodeString(273, '\u0000', 10).intern() + DrivingDetector.isStable());
        sink.Z(decodeString(283, '\u0000', 9).intern() + DrivingDetector.isStable());
        sink.h(decodeString(292, '\u0000', 10).intern() + (locationRecord.D == 0 || locationRecord.D == 3) + decodeString(302, '\ucb55', 4).intern() + locationRecord.w + decodeString(306, '\u22a0', 1).intern() + MobilityService.t_2);
        sink.f(decodeString(307, '\u28cb', 5).intern() + locationRecord.O + decodeString(312, '\u0000', 13).intern() + MobilityService.m + decodeString(325, '\ue5fc', 4).intern() + clockState.c() + decodeString(329, '\u0000', 15).intern() + MobilityService.d_2 + decodeString(65, '\u0000', 1).intern() + MobilityService.j + decodeString(344, '\u0000', 15).intern() + MobilityService.i_2 + decodeString(65, '\u0000', 1).intern() + MobilityService.p + decodeString(65, '\u0000', 1).intern() + mobilityState.tag + decodeString(65, '\u0000', 1).intern() + coverageIndex.lastMatchInfo);
        sink.r(decodeString(359, '\u0000', 16).intern() + locationRecord.M);
        sink.t(decodeString(375, '\ud54d', 24).intern() + locationRecord.J);
        sink.p(decodeString(399, '\u0000', 14).intern() + locationRecord.L);
        sink.s(decodeString(413, '\u0000', 19).intern() + locationRecord.N);
        sink.q(decodeString(432, '\u5339', 20).intern() + locationRecord.P);
        sink.av(String.format(decodeString(452, '\ub72b', 111).intern(), locationRecord.dJ, locationRecord.dH, locationRecord.dP, locationRecord.dO, locationRecord.eE));
        sink.y(decodeString(563, '\u0000', 18).intern() + locationRecord.bs);
        sink.w(decodeString(581, '\u511b', 18).intern() + locationRecord.bq);
        sink.v(decodeString(599, '\u618c', 25).intern() + locationRecord.bt);
        sink.x(decodeString(624, '\u0000', 20).intern() + locationRecord.br);
        sink.u(decodeString(644, '\u5c24', 18).intern() + locationRecord.bu);
        sink.B(decodeString(662, '\ua5f3', 25).intern() + locationRecord.bw);
        sink.D(decodeString(687, '\uc4e2', 22).intern() + locationRecord.by);
        sink.C(decodeString(709, '\u0000', 19).intern() + locationRecord.bv);
        sink.z(decodeString(728, '\ueb54', 20).intern() + locationRecord.bx);
        sink.A(decodeString(748, '\ue17d', 21).intern() + locationRecord.bz);
        sink.E(decodeString(769, '\u7f1c', 23).intern() + locationRecord.bA);
        sink.H(decodeString(792, '\u0000', 26).intern() + locationRecord.bB);
        sink.F(decodeString(818, '\uf943', 26).intern() + locationRecord.bC);
        sink.V(decodeString(844, '\u0000', 23).intern() + locationRecord.bE);
        sink.Y(decodeString(867, '\u0000', 12).intern() + locationRecord.bG);
        sink.an(decodeString(879, '\u0000', 23).intern() + locationRecord.bF);
        sink.aq(decodeString(902, '\u0000', 16).intern() + locationRecord.bM);
        sink.ap(decodeString(918, '\u66d3', 25).intern() + locationRecord.bH);
        sink.ac(decodeString(943, '\u0000', 24).intern() + locationRecord.dC);
        sink.aw(String.format(decodeString(967, '\u4d08', 499).intern(), locationRecord.dB, locationRecord.dL, MobilityService.u(), locationRecord.dT, locationRecord.dQ, locationRecord.dS, locationRecord.M, locationRecord.J, locationRecord.L, locationRecord.N, locationRecord.P, locationRecord.bI, locationRecord.bJ, locationRecord.bN, locationRecord.dK, locationRecord.ed, locationRecord.ea, locationRecord.ec, locationRecord.bO));
        sink.I(decodeString(1466, '\u5385', 14).intern() + (locationRecord.i > 180000L ? 0 : 1));
        sink.G(decodeString(1480, '\ud7ca', 17).intern() + locationRecord.h);
        sink.L(decodeString(1497, '\u0000', 14).intern() + (locationRecord.ds ? 1 : 0));
        sink.N(decodeString(1511, '\u0000', 23).intern() + (System.currentTimeMillis() - MobilityService.o_3));
        sink.M(decodeString(1534, '\u0000', 14).intern() + (locationRecord.dv ? 1 : 0));
        sink.K(decodeString(1548, '\u0000', 13).intern() + MobilityService.k_2);
        sink.J(decodeString(1561, '\u0000', 10).intern() + locationRecord.O);
        sink.Q(decodeString(1571, '\u0000', 17).intern() + locationRecord.M);
        sink.P(decodeString(1588, '\ubb1e', 27).intern() + locationRecord.aJ);
        sink.O(decodeString(1615, '\u0000', 23).intern() + locationRecord.aH);
        sink.S(decodeString(1638, '\ub6fa', 23).intern() + locationRecord.aL);
        sink.R(decodeString(1661, '\uf5df', 15).intern() + locationRecord.g / 1000000000L);
        sink.W(decodeString(1676, '\u0000', 16).intern() + locationRecord.l);
        sink.T(decodeString(1692, '\u321f', 18).intern() + locationRecord.n / 1000L);
        sink.X(decodeString(1710, '\uf84a', 27).intern() + locationRecord.k);
        sink.U(decodeString(1737, '\u0000', 15).intern() + locationRecord.s);
        sink.at(String.format(decodeString(1752, '\u0000', 414).intern(), locationRecord.dF, locationRecord.dD, locationRecord.ee, locationRecord.es, locationRecord.ey, locationRecord.eu, locationRecord.ew, locationRecord.ev, locationRecord.eD, locationRecord.eC, locationRecord.ez, locationRecord.eI, locationRecord.eN, locationRecord.eK, LoggingPreferences.isLoggingEnabled(mobilityService) ? decodeString(2166, '\uedc6', 10).intern() : decodeString(2176, '\u0000', 3).intern(), locationRecord.dM));
        sink.aa(decodeString(2179, '\u0000', 20).intern() + locationRecord.bT);
        sink.ab(decodeString(2199, '\u0000', 18).intern() + locationRecord.bQ);
        sink.ad(decodeString(2217, '\u1bad', 25).intern() + locationRecord.bR);
        sink.ah(decodeString(2242, '\u2a29', 24).intern() + locationRecord.bS);
        sink.ag(decodeString(2266, '\u0000', 23).intern() + locationRecord.bU);
        sink.ae(decodeString(2289, '\u0000', 19).intern() + locationRecord.bY);
        sink.as(decodeString(2308, '\u0000', 17).intern() + locationRecord.cF);
        sink.au(decodeString(2325, '\u0000', 22).intern() + locationRecord.bV);
        sink.aA(decodeString(2347, '\u5dd8', 23).intern() + locationRecord.dG);
        sink.af(decodeString(2370, '\u47b1', 20).intern() + locationRecord.d);
        sink.am(decodeString(2390, '\u0000', 17).intern() + locationRecord.cy);
        sink.al("");
        new SimpleDateFormat(decodeString(2407, '\uf126', 20).intern()).format(new Date());
        sink.aB(decodeString(2427, '\u353b', 20).intern() + locationRecord.bX + decodeString(2447, '\u0000', 10).intern() + locationRecord.bW + decodeString(2457, '\ubfc6', 29).intern() + locationRecord.bZ + decodeString(2486, '\u0000', 25).intern() + locationRecord.ca + decodeString(2511, '\u0000', 21).intern() + locationRecord.cb + decodeString(2532, '\ufb97', 34).intern() + locationRecord.cd + decodeString(2566, '\u975e', 26).intern() + locationRecord.cf + decodeString(2592, '\u4471', 33).intern() + locationRecord.cg + decodeString(2457, '\ubfc6', 29).intern() + locationRecord.co + decodeString(2625, '\u0000', 35).intern() + locationRecord.cr + decodeString(2660, '\ud722', 21).intern() + locationRecord.cc + decodeString(2681, '\u0000', 19).intern() + locationRecord.ce + decodeString(2700, '\ue1eb', 20).intern() + locationRecord.cv + decodeString(2720, '\u442d', 25).intern() + locationRecord.cu + decodeString(2745, '\u0000', 26).intern() + locationRecord.ct + decodeString(2771, '\u6482', 26).intern() + locationRecord.cw + decodeString(2797, '\u0000', 24).intern() + locationRecord.cB + decodeString(2821, '\u2783', 21).intern() + locationRecord.cC + decodeString(2842, '\u0000', 22).intern() + locationRecord.cj + decodeString(2864, '\u7dd2', 1).intern());
        DateFormat sdf = new SimpleDateFormat(decodeString(2865, '\u0423', 21).intern());
        Date result = new Date(drivingDetector.getLastEventTime());
        sink.ai(clockState.b() + decodeString(2886, '\u4ed6', 23).intern() + movesCount + decodeString(2909, '\u3c27', 23).intern() + locationRecord.br + decodeString(2932, '\uc412', 21).intern() + locationRecord.bu + decodeString(2953, '\u0000', 34).intern() + sdf.format(result) + decodeString(2864, '\u7dd2', 1).intern());
        sink.ak(clockState.d());
        String locations = "";
        locations = locations + decodeString(2987, '\u249a', 18).intern() + LocationTracker.getInstance().h() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3005, '\u0000', 36).intern() + LocationTracker.getInstance().k() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3041, '\u78bd', 12).intern() + LocationTracker.getInstance().b() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3053, '\uf5a9', 13).intern() + LocationTracker.getInstance().a() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3066, '\u0000', 12).intern() + LocationTracker.getInstance().j() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3078, '\u0000', 18).intern() + LocationTracker.getInstance().i() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3096, '\u0000', 32).intern() + LocationTracker.getInstance().s() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3128, '\u0000', 16).intern() + LocationTracker.getInstance().f() + decodeString(2864, '\u7dd2', 1).intern();
        locations = locations + decodeString(3144, '\u06d1', 22).intern();
        if (LocationTracker.getInstance().o() != null)
            locations += decodeString(3166, '\udff9', 7).intern() + LocationTracker.getInstance().o().getLatitude() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(3173, '\u0000', 8).intern() + LocationTracker.getInstance().o().getLongitude() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(3181, '\uf065', 12).intern() + LocationTracker.getInstance().o().getAccuracy() + decodeString(2864, '\u7dd2', 1).intern() + decodeString(3193, '\u0000', 8).intern()
                    + LocationTracker.getInstance().o().getTime() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(3201, '\u0000', 12).intern() + LocationTracker.getInstance().o().getAltitude() + decodeString(2864, '\u7dd2', 1).intern();
        else locations += decodeString(3213, '\u0000', 8).intern();
        sink.aj(locations);
        sink.ao(decodeString(3221, '\u0000', 21).intern() + Barometer.c() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3242, '\u0000', 26).intern() + barometer.d() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3268, '\u0000', 10).intern() + Barometer.b + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3278, '\ub71f', 12).intern() + Barometer.a + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3290, '\ud3cb', 2).intern()
                + decodeString(3292, '\u0000', 18).intern() + clockState.u() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3310, '\u0000', 26).intern() + clockState.w() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3336, '\u0000', 26).intern() + LocationTracker.getInstance().u() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3362, '\u18c5', 20).intern() + clockState.A() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3382, '\uc8c1', 19).intern() + clockState.x() + decodeString(2864, '\u7dd2', 1).intern());

        String freepad = "";
        freepad += decodeString(3401, '\u7c0c', 5).intern()
                + locationRecord.dX + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3406, '\u0000', 6).intern() +
                locationRecord.dW + decodeString(2864, '\u7dd2', 1).intern() +
                decodeString(3412, '\u0000', 9).intern() +
                pointingForReport + decodeString(2864, '\u7dd2', 1).intern();

        String Wifilist = "";
        Wifilist += decodeString(2864, '\u7dd2', 1).intern();
        PoiRecord poiInfo = CellInfoProvider.buildSnapshot(mobilityService, locationRecord.dv);
        if (poiInfo != null) {
            JSONArray ssidlist = poiInfo.getDetail().e();
            try {
                for (int i = 0; i < ssidlist.length(); i++) {
                    Wifilist += ssidlist.getJSONObject(i).get(decodeString(3421, '\u8b88', 3).intern()) + decodeString(3424, '\u28ba', 2).intern() + ssidlist.getJSONObject(i).get(decodeString(3426, '\u0000', 5).intern()) + decodeString(2864, '\u7dd2', 1).intern();
                }
            } catch (JSONException e) {
                // keeps the entries read so far
            }
        }
        freepad += decodeString(3431, '\u0000', 9).intern()
                + Wifilist + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3440, '\u0000', 25).intern() + activityClassifier.describe() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3440, '\u0000', 25).intern() + activityClassifier.buildStateKey() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3465, '\u0000', 45).intern() + activityClassifier.serializeValues() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3510, '\ub6e5', 45).intern() + activityClassifier.serializeHistory() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3555, '\u9f5a', 22).intern() + locationRecord.t + decodeString(2864, '\u7dd2', 1).intern();
        if (Build.VERSION.SDK_INT >= 19) {
            if (mobilityState.isStale && sensorManager != null) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // the batching values are only reported when the accelerometer has a reserved FIFO
                if (accelerometer != null && accelerometer.getFifoMaxEventCount() > 0
                        && accelerometer.getFifoReservedEventCount() > 0)
                    freepad += decodeString(3577, '\u0000', 20).intern() + locationRecord.db + decodeString(2864, '\u7dd2', 1).intern()
                            + decodeString(3597, '\u0000', 25).intern() + locationRecord.cZ + decodeString(2864, '\u7dd2', 1).intern() + decodeString(3622, '\u6ed4', 11).intern() + locationRecord.cY + decodeString(2864, '\u7dd2', 1).intern();
            } else {
                freepad += decodeString(3633, '\u0000', 38).intern();
            }
        } else {
            freepad += decodeString(3671, '\uaadd', 44).intern();
        }

        freepad += decodeString(3715, '\u0000', 19).intern() + locationRecord.co + decodeString(2864, '\u7dd2', 1).intern();
        if (locationRecord.y > 0)
            freepad += decodeString(3734, '\u0000', 23).intern() + locationRecord.v / locationRecord.y + decodeString(3757, '\u2a78', 4).intern();

        freepad += decodeString(3761, '\u0000', 19).intern() + locationRecord.x + decodeString(3757, '\u2a78', 4).intern() +
                decodeString(3780, '\u1774', 19).intern() + locationRecord.u + decodeString(3757, '\u2a78', 4).intern();
        decodeString(3290, '\ud3cb', 2).intern();
        freepad += decodeString(3799, '\u0000', 23).intern() + addressResolver.getCurrentPlace() + decodeString(3822, '\u0000', 11).intern();
        decodeString(3290, '\ud3cb', 2).intern();
        freepad += decodeString(3833, '\u75d4', 14).intern() + addressResolver.getHomeText() + decodeString(2864, '\u7dd2', 1).intern() + addressResolver.getHomeGeoAddress() + decodeString(2864, '\u7dd2', 1).intern();
        decodeString(3290, '\ud3cb', 2).intern();
        freepad += decodeString(3847, '\u06e7', 16).intern() + addressResolver.getWorkText() + decodeString(2864, '\u7dd2', 1).intern() + addressResolver.getWorkGeoAddress() + decodeString(2864, '\u7dd2', 1).intern();
        decodeString(3290, '\ud3cb', 2).intern();
        freepad += decodeString(3863, '\uacb5', 22).intern();
        if (locationRecord.ab != null)
            freepad = freepad + decodeString(3885, '\u0000', 6).intern() + locationRecord.ab.getLatitude() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(3891, '\u0000', 6).intern() + locationRecord.ab.getLongitude() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(3897, '\u0000', 11).intern() + locationRecord.ab.getAltitude() + decodeString(2864, '\u7dd2', 1).intern();

        freepad += decodeString(3908, '\u0000', 34).intern() + fourAltitude.size() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3942, '\u0000', 26).intern() + locationRecord.W + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(3968, '\ubd2e', 38).intern()
                + decodeString(4006, '\u0000', 10).intern() + locationRecord.az + decodeString(2864, '\u7dd2', 1).intern() + decodeString(4016, '\u482f', 6).intern() + locationRecord.ax + decodeString(2864, '\u7dd2', 1).intern() + decodeString(4022, '\u0000', 6).intern() +
                locationRecord.ay + decodeString(2864, '\u7dd2', 1).intern() + decodeString(4028, '\u364d', 6).intern() + locationRecord.aG + decodeString(2864, '\u7dd2', 1).intern() + decodeString(4034, '\u0000', 13).intern() + locationRecord.aE + decodeString(2864, '\u7dd2', 1).intern() +
                decodeString(4047, '\u0000', 19).intern() + locationSourceInfo.getCurrentKey() + decodeString(2864, '\u7dd2', 1).intern()
                + decodeString(4066, '\u0000', 13).intern() + metaStateManager.getState()
                + decodeString(2864, '\u7dd2', 1).intern();
        if (currentPOI != null)
            freepad += decodeString(4079, '\u0000', 19).intern() + currentPOI.getName() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(4098, '\u0000', 19).intern() + currentPOI.getType() + decodeString(2864, '\u7dd2', 1).intern()
                    + decodeString(4117, '\u3268', 20).intern() + currentPOI.getValue() + decodeString(2864, '\u7dd2', 1).intern();

        sink.ar(freepad);
        String debugIn = decodeString(4137, '\u0000', 13).intern() + locationRecord.aJ + decodeString(4150, '\u71a5', 3).intern() + decodeString(4153, '\u827f', 13).intern() + locationRecord.g / 1000000000 + decodeString(4166, '\u0000', 4).intern()
                + decodeString(4170, '\ud35c', 14).intern() + locationRecord.l + decodeString(4184, '\u5ddc', 20).intern() + locationRecord.n / 1000L + decodeString(4204, '\u0000', 21).intern() +
                locationRecord.k + decodeString(4225, '\u8579', 11).intern() + locationRecord.s / 1000L;
        String debugOut = debugIn + decodeString(4236, '\u0000', 17).intern() + MobilityService.s_2[0] + decodeString(4253, '\u0000', 5).intern() +
                MobilityService.s_2[1] + decodeString(4258, '\u0000', 5).intern() + MobilityService.s_2[2] + decodeString(302, '\ucb55', 4).intern() + MobilityService.s_2[3] + decodeString(4263, '\u0000', 5).intern() + MobilityService.s_2[4] + decodeString(4268, '\u0000', 5).intern() +
                MobilityService.s_2[5] + decodeString(4273, '\u0000', 4).intern() + MobilityService.s_2[6] + decodeString(4277, '\u01a1', 5).intern() + MobilityService.s_2[7] + decodeString(4282, '\u0000', 5).intern() + MobilityService.s_2[8] + decodeString(4287, '\u0000', 5).intern() +
                MobilityService.s_2[9] + decodeString(4292, '\u1303', 5).intern() + MobilityService.s_2[10] + decodeString(4297, '\u045c', 5).intern() + MobilityService.s_2[11] + decodeString(4302, '\u0000', 5).intern() + MobilityService.s_2[12] + decodeString(4307, '\u0000', 5).intern() +
                MobilityService.s_2[13] + decodeString(4312, '\u0000', 5).intern() + MobilityService.s_2[14];

        sink.o(debugOut + decodeString(4317, '\u0000', 11).intern() + locationRecord.an + decodeString(4328, '\u0000', 8).intern() + (System.currentTimeMillis() - MobilityService.l_2) / 1000L);
    }

    private static int branchSeed = 0;
    private static int branchState = 1;
    private static char[] decodeTable;
    private static long decodeKey;

    // Decodes a string from the obfuscated character table.
    private static String decodeString(int offset, char key, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            int next = branchSeed + 93;
            branchState = next % 128;
            if (next % 2 == 0) {
                result[i] = (char)(decodeTable[offset + i] ^ i * decodeKey ^ key);
            } else {
                result[i] = (char)(decodeTable[offset + i] ^ i * decodeKey ^ key);
            }
        }
        return new String(result);
    }

    private static void initDecodeTable() {
        decodeTable = new char[]{
        };
        decodeKey = -568349723638830967L;
    }

    static {
        initDecodeTable();
    }
}
