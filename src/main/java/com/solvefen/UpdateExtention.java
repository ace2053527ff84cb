/*
 * AIR extension entry point: createContext returns a new UpdateContext on each call, while
 * initialize and dispose do nothing.
 */
package com.solvefen;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UpdateExtention implements FREExtension {

        @Override
        public FREContext createContext(String arg0) {
        	System.out.println("asdlfkdlkfhsakldjfhsaldkjfhsaldkjfhsadlkjfhsdalkjfhsdalkjfhsadlkjfh");
              return new UpdateContext();
        }

        @Override
        public void dispose() {

        }

        @Override
        public void initialize() {

        }

}
