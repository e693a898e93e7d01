/*
 * Holds a money type and two amounts, all as strings, with a getter and setter for each field and
 * no checks or conversion.
 */
package com.evtavik.paybox;

public class RateOverseas {
		//-----------------------------------------------------------------------------
		// Variables
		//-----------------------------------------------------------------------------
		private String money_type = "";
        private String req_amt = "";
        private String cut_amt = "";
		
        //-----------------------------------------------------------------------------
		// Constructors
		//-----------------------------------------------------------------------------
		public RateOverseas(String money_type, String req_amt, String cut_amt) {
            this.money_type = money_type;
			this.req_amt = req_amt;
            this.cut_amt = cut_amt;
		}
        
        /**
         * money_type keeps its initial empty string when this constructor is used.
         */
        public RateOverseas(String req_amt, String cut_amt) {
			this.req_amt = req_amt;
            this.cut_amt = cut_amt;
		}
        	
		//-----------------------------------------------------------------------------
		// Getters & Setters
		//-----------------------------------------------------------------------------
		public String getMoney_type() {
			return money_type;
		}    
        
		public void setMoney_type(String money_type) {
			this.money_type = money_type;
		}    
        
        public String getReq_amt() {
			return req_amt;
		}
        
		public void setReq_amt(String req_amt) {
			this.req_amt = req_amt;
		}
        
		public String getCut_amt() {
			return cut_amt;
		}
        
		public void setCut_amt(String cut_amt) {
			this.cut_amt = cut_amt;
		}
}
