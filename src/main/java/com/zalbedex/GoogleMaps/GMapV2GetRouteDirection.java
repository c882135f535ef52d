/*
 * Fetches a route between two coordinates for a travel mode from the Directions XML endpoint,
 * parses the reply into a DOM, and flattens it into an ordered list of points. getDocument makes a
 * blocking network call; getDirection then walks the step elements with two lookup helpers and a
 * polyline decoder. Each step adds its start, its decoded polyline points and its end, so
 * neighbouring points can repeat.
 */
package com.zalbedex.GoogleMaps;

import com.google.android.gms.maps.model.LatLng;
import com.zalbedex.activities.HttpRequest;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the directions service for a route and reads its points.
 */
public class GMapV2GetRouteDirection {

    public Document getDocument(LatLng start, LatLng end, String mode) throws Exception {
        String url = "http://maps.googleapis.com/maps/api/directions/xml?origin=" + start.latitude + ","
                + start.longitude + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        // The body is read fully as a string, then turned back into UTF-8 bytes for the parser.
        String body = HttpRequest.get(url).body();
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
    }

    /**
     * The route's points in order: each step's start, its decoded polyline, its end.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        // getElementsByTagName searches all descendants, so steps at any depth, such as those in
        // every leg, come back in document order.
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            points.add(location(step, "start_location"));
            // Only the first polyline under a step is used; a step without one throws
            // NullPointerException here.
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            points.addAll(decodePoly(text(polyline, "points")));
            points.add(location(step, "end_location"));
        }
        return points;
    }

    private static LatLng location(Element step, String tag) {
        Element location = (Element) step.getElementsByTagName(tag).item(0);
        return new LatLng(Double.parseDouble(text(location, "lat")), Double.parseDouble(text(location, "lng")));
    }

    private static String text(Element parent, String tag) {
        // Takes the first matching descendant and trims whitespace around its text; no match
        // throws.
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    // the encoded polyline format: each value is a zigzag-encoded delta of 1e-5 degrees in 5-bit chunks
    private static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // A character code minus 63 gives six bits: the low five are data, and 0x20
                    // means another chunk follows, added five bits higher.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // An odd result is negative; for example code 65 gives b = 2, result 2, value +1,
                // while code 64 gives result 1, value ~0 = -1.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Values are deltas from the previous point, so lat and lng carry over between points;
            // each call starts again from 0.
            lat += value[0];
            lng += value[1];
            // Dividing by 1E5 turns integer units of 1e-5 degrees back into degrees, e.g. 1295000
            // becomes 12.95.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
