// Stand-in for the Tencent COS Android SDK: the answer to a bucket's location query, the region it is in.
package com.tencent.cos.xml.model.bucket;

import com.tencent.cos.xml.model.CosXmlResult;

public class GetBucketLocationResult extends CosXmlResult {
    public LocationConstraint locationConstraint;

    public static class LocationConstraint {
        public String location;
    }
}
